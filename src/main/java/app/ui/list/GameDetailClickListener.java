/*
 * Logs a game-detail view event when a game resource is tapped. The label is built from the
 * adapter's context, a "videoGame_" prefix and the resource name, and the event also carries the
 * resource id and type; no screen is opened here.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ResourceTO;

import app.util.StringUtils;
import app.list.PageAdapter;
import app.ui.EventTracker;

public final class GameDetailClickListener implements View.OnClickListener {

    public final GameAdapter adapter;
    public final ResourceTO resource;

    public GameDetailClickListener(GameAdapter indexCombinationAdapter, ResourceTO resourceTO) {
        this.adapter = indexCombinationAdapter;
        this.resource = resourceTO;
    }

    @Override
    public final void onClick(View view) {
        PageAdapter pageAdapter = adapter;
        ResourceTO resourceTO = resource;
        EventTracker.logEvent("view", "homepage_tabs_choice", "gameDetail", StringUtils.builderForResource(pageAdapter.context, resourceTO, "videoGame_").append(resourceTO.getName()).toString(), resourceTO.getId(), resourceTO.getResourceType());
    }
}
