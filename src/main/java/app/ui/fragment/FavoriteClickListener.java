/*
 * Handles a tap on the remove action for one favorite video. It closes the action sheet, then
 * sends a remove-favorite request for that video. The request carries the fragment's token and
 * user mid, plus the video's resource type and id. The response is parsed as DGRespTO and passed
 * to a FavVideoRemoveRequest, which gets the adapter, its context and the video.
 */
package app.ui.fragment;

import android.view.View;

import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.detail.ActionSheetDialog;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.FavVideoTO;

import java.util.Map;

/**
 * Built per favorite item, so each listener is bound to one FavVideoTO and the dialog that offered
 * the action.
 */
public final class FavoriteClickListener implements View.OnClickListener {

    public final FavVideoFragment.FavVideoAdapter adapter;
    public final ActionSheetDialog dialog;
    public final FavVideoTO favVideo;

    public FavoriteClickListener(FavVideoFragment.FavVideoAdapter favVideoAdapter, ActionSheetDialog actionSheetDialog, FavVideoTO favVideoTO) {
        this.adapter = favVideoAdapter;
        this.dialog = actionSheetDialog;
        this.favVideo = favVideoTO;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FavVideoFragment.FavVideoAdapter favVideoAdapter = this.adapter;
        ActionSheetDialog actionSheetDialog = this.dialog;
        FavVideoTO favVideoTO = this.favVideo;
        // The sheet is dismissed before the request goes out, so it closes whether or not the
        // removal succeeds.
        actionSheetDialog.dismiss();
        String removeFavoriteUrl = ApiUrls.getRemoveFavoriteUrl();
        Map<String, String> optionalPagedParams = ApiUrls.getOptionalPagedParams(false);
        optionalPagedParams.put("token", favVideoAdapter.fragment.token);
        optionalPagedParams.put("resourceType", Long.toString(favVideoTO.getResourceType()));
        optionalPagedParams.put("resourceId", Long.toString(favVideoTO.getId()));
        optionalPagedParams.put("mid", Long.toString(favVideoAdapter.fragment.userMid));
        TypedRequest typedRequest = new TypedRequest(favVideoAdapter.context, removeFavoriteUrl, optionalPagedParams, DGRespTO.class);
        typedRequest.addListener(new FavVideoRemoveRequest(favVideoAdapter, favVideoAdapter.context, favVideoTO));
        // Nothing is sent until reload() runs, after the listener is attached.
        typedRequest.reload();
    }
}
