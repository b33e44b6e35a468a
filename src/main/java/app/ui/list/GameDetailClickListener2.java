/*
 * Click handler for a home list game entry that only logs a view event; it starts no navigation.
 * The event label is built by StringUtils.buildLabel from the host adapter's context, the resource
 * and a prefix, followed by the resource name. The resource id and type are sent with the event.
 */
package app.ui.list;

import android.view.View;

import app.util.StringUtils;
import app.list.PageAdapter;
import app.ui.EventTracker;

import com.obmelin.data.api.to.ResourceTO;

/**
 * The host must be a PageAdapter, because onClick reads its context through that type.
 */
public final class GameDetailClickListener2 implements View.OnClickListener {
  public final HomeAdapter host;
  public final ResourceTO resource;

  public GameDetailClickListener2(HomeAdapter host, ResourceTO resource) {
    this.host = host;
    this.resource = resource;
  }

  @Override
  public final void onClick(View view) {
    PageAdapter host = this.host;
    ResourceTO res = this.resource;
    EventTracker.logEventRes("view", "homepage_tabs_choice",
            "gameDetail",
            StringUtils.buildLabel(host.context, res, "singleGame_").append(res.getName()).toString(),
            res.getId(),
            res.getResourceType());
  }
}
