/*
 * Click handler for a home resource row. Unless the click comes too soon after the previous one,
 * it builds an action for the resource with a "big_gameList_" prefix. It then dispatches that
 * action together with the row's module title and fixed tracking labels.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.ResourceTO;

import app.util.StringUtils;
import app.ui.AppUtils;

public final class ResourceClickListener3 implements View.OnClickListener {
    
    public final HomeAdapter.ResourceDetailViewHolder callback;
    public final Context context;
    public final ResourceTO resource;
    
    public ResourceClickListener3(final HomeAdapter.ResourceDetailViewHolder callback, final Context context, final ResourceTO resource) {
        this.callback = callback;
        this.context = context;
        this.resource = resource;
    }
    
    @Override
    public final void onClick(final View v) {
        HomeAdapter.ResourceDetailViewHolder holder = this.callback;
        Context context = this.context;
        ResourceTO resource = this.resource;
        // AppUtils.isFastDoubleClick filters repeated taps, so a quick double tap dispatches the
        // action only once.
        if (!AppUtils.isFastDoubleClick()) {
            StringUtils.dispatchAction(StringUtils.buildResourceAction(context, resource, "big_gameList_"), holder.moduleTitle, "view", "homepage_tabs_choice", "gameDetail");
        }
    }
}
