/*
 * Clicking only logs an event: the label is the builder from StringUtils.openResourceBuilder with
 * the "singleGame_" prefix, followed by the resource name, and it carries the resource's id and
 * type.
 */
package app.ui.list;

import android.view.View;

import app.ui.EventTracker;

import com.obmelin.data.api.to.ResourceTO;

public final class ResourceClickListener implements View.OnClickListener {

    public final HomeAdapter host;
    public final ResourceTO resource;

    public ResourceClickListener(HomeAdapter ma, ResourceTO rta) {
        this.host = ma;
        this.resource = rta;
    }

    @Override
    public final void onClick(View view) {

        ResourceTO resourceTO = this.resource;

        EventTracker.logEventRes("view",
                "homepage_tabs_choice",
                "gameDetail",
                app.util.StringUtils.openResourceBuilder(host.context, resourceTO, "singleGame_").append(resourceTO.getName()).toString(),
                resourceTO.getId(), resourceTO.getResourceType());

    }

}
