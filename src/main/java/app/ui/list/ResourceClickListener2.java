/*
 * Click listener for a home-tab resource item that logs a "view" event. The event uses the
 * resource's parameters, built with the "background_gameList_" prefix, and the title of the
 * holder's module. Taps caught by the fast-repeat guard return before anything is logged.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.ResourceTO;

import app.util.StringUtils;
import app.ui.AppUtils;

public final class ResourceClickListener2 implements View.OnClickListener {
    public final HomeAdapter.ResourceViewHolder clickHandler;
    public final Context context;
    public final ResourceTO resource;

    public ResourceClickListener2(HomeAdapter.ResourceViewHolder clickHandler, Context context,
            ResourceTO resource) {
        this.clickHandler = clickHandler;
        this.context = context;
        this.resource = resource;
    }

    @Override public final void onClick(View view) {
        HomeAdapter.ResourceViewHolder resourceViewHolder = clickHandler;
        Context context = this.context;
        ResourceTO resourceTO = resource;
        if (AppUtils.isFastRepeatClick()) {
            return;
        } else {
            StringUtils.logClick(
                StringUtils.getResourceParams(context, resourceTO, "background_gameList_"),
                resourceViewHolder.moduleTitle, "view", "homepage_tabs_choice", "gameDetail");
        }
    }
}
