/*
 * Removes a resource from the user's favorites after it is chosen in an action sheet. It dismisses
 * the dialog and fills the adapter's shared actionUrl and actionParams with the user's token and
 * mid and the resource's type and id. It then sends a request whose response goes to
 * FavoriteRemoveCallback, together with the adapter and the resource.
 */
package app.ui.fragment;

import android.view.View;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.detail.ActionSheetDialog;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.ResourceTO;

public final class ResourceActionClickListener implements View.OnClickListener {
    public final FavoriteGamesFragment.ResourceListAdapter holder;
    public final ActionSheetDialog dialog;
    public final ResourceTO resource;

    public /* synthetic */ ResourceActionClickListener(FavoriteGamesFragment.ResourceListAdapter viewHolder, ActionSheetDialog dialog, ResourceTO to) {
        this.holder = viewHolder;
        this.dialog = dialog;
        this.resource = to;
    }

    @Override
    public final void onClick(View view) {
        FavoriteGamesFragment.ResourceListAdapter viewHolder = this.holder;
        ActionSheetDialog dialog = this.dialog;
        ResourceTO to = this.resource;
        dialog.dismiss();
        viewHolder.actionUrl = ApiUrls.getRemoveFavoriteUrl();
        viewHolder.actionParams = ApiUrls.getOptionalPagedParams(false);
        String token = viewHolder.user.getToken();
        viewHolder.actionParams.put("token", token);
        // getResourceType and getId return boxed values; if either is null, longValue throws
        // NullPointerException.
        viewHolder.actionParams.put("resourceType", Long.toString(to.getResourceType().longValue()));
        viewHolder.actionParams.put("resourceId", Long.toString(to.getId().longValue()));
        viewHolder.actionParams.put("mid", Long.toString(viewHolder.user.getMid()));
        BaseRequest removeActionLoader = new TypedRequest(viewHolder.context, viewHolder.actionUrl, viewHolder.actionParams, DGRespTO.class);
        removeActionLoader.addListener(new FavoriteRemoveCallback(viewHolder, viewHolder.context, to));
        removeActionLoader.reload();
    }
}
