package app.ui.fragment;

import android.view.View;

import app.ui.detail.ActionSheetDialog;
import com.obmelin.data.api.to.FavVideoTO;

import java.util.Objects;

/**
 * Opens an action sheet for one favorite video when its row is clicked. The sheet is titled with
 * the video's extended-info title, or null when that info is absent. Its cancel view gets a
 * FavoriteClickListener built from the same adapter, sheet and video.
 */
public final class FavVideoClickListener implements View.OnClickListener {
    public final FavVideoFragment.FavVideoAdapter holder;
    public final FavVideoTO video;

    @Override
    public final void onClick(View view) {
        FavVideoFragment.FavVideoAdapter holder = this.holder;
        final FavVideoTO video = this.video;
        // A null adapter fails here with NullPointerException, before any dialog is built.
        Objects.requireNonNull(holder);

        ActionSheetDialog dialog = new ActionSheetDialog(holder.fragment.getActivity());
        String title = video.getExtendedInfo() != null ? video.getExtendedInfo().getTitle() : null;

        dialog.titleView.setText(title);

        View.OnClickListener listener = new FavoriteClickListener(holder, dialog, video);
        dialog.cancelView.setOnClickListener(listener);

        dialog.show();
    }

    public FavVideoClickListener(FavVideoFragment.FavVideoAdapter holder, FavVideoTO video) {
        this.holder = holder;
        this.video = video;
    }
}
