/*
 * Click handler for a favorite-video row. It opens an action sheet titled with the video's title
 * and binds the sheet's confirm button to a FavVideoConfirmListener that holds the same adapter,
 * sheet and video.
 */
package app.ui.fragment;

import android.view.View;

import app.ui.detail.ActionSheetDialog;

import com.obmelin.data.api.to.FavVideoTO;

public final class FavVideoClickListener4 implements View.OnClickListener {
    public final FavoriteVideoFragment.FavoriteVideoAdapter owner;
    public final FavVideoTO favVideo;

    public FavVideoClickListener4(FavoriteVideoFragment.FavoriteVideoAdapter owner, FavVideoTO favVideo) {
        this.owner = owner;
        this.favVideo = favVideo;
    }

    @Override
    public final void onClick(View view) {
        ActionSheetDialog dialog = new ActionSheetDialog(owner.fragment.getActivity());
        // Null extended info gives a null title instead of an exception, so the sheet still opens.
        String title = favVideo.getExtendedInfo() != null ? favVideo.getExtendedInfo().getTitle() : null;
        dialog.titleView.setText(title);
        FavVideoConfirmListener confirmListener = new FavVideoConfirmListener(owner, dialog, favVideo);
        dialog.confirmButton.setOnClickListener(confirmListener);
        dialog.show();
    }
}
