/*
 * Turns a confirm tap into a network call. The sheet closes first. The request parameters then
 * come from the adapter's fragment (user token and mid) and from the video (resource type and id),
 * and the typed request parses its reply as DGRespTO.
 */
package app.ui.fragment;

import android.view.View;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.detail.ActionSheetDialog;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavVideoTO;

import java.util.Map;

/**
 * Confirm button of the favorite sheet. It dismisses the sheet and sends a favorite request for
 * this video, with the result handled by FavDeleteCallback2.
 */
public final class FavVideoConfirmListener implements View.OnClickListener {
    public final FavoriteVideoFragment.FavoriteVideoAdapter owner;
    public final ActionSheetDialog confirmDialog;
    public final FavVideoTO favVideo;

    public FavVideoConfirmListener(FavoriteVideoFragment.FavoriteVideoAdapter owner, ActionSheetDialog confirmDialog, FavVideoTO favVideo) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
        this.favVideo = favVideo;
    }

    @Override
    public final void onClick(View view) {
        // The sheet is dismissed before the request is built, so it closes whatever the request's
        // outcome.
        confirmDialog.dismiss();
        String url = ApiUrls.getFavoriteUrl();
        // The shared parameter builder is called with false here, where the list loaders call it
        // with true; the four keys below are added on top of whatever map it returns.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        params.put("token", owner.fragment.userToken);
        params.put("resourceType", Long.toString(favVideo.getResourceType()));
        params.put("resourceId", Long.toString(favVideo.getId()));
        params.put("mid", Long.toString(owner.fragment.userMid));
        BaseRequest request = new TypedRequest<>(owner.context, url, params, DGRespTO.class);
        request.addListener(new FavDeleteCallback2(owner, owner.context, favVideo));
        request.execute();
    }
}
