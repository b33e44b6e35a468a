/*
 * Casts the tag adapter's listener to HomeVideoListCallback and calls onDialogConfirm on its
 * fragment with its presenter and the position; a listener of any other type makes the cast throw
 * ClassCastException.
 */
package app.ui.list;

import android.view.View;

import app.ui.detail.VideoCategoryDialog;
import app.ui.fragment.HomeVideoListCallback;

/**
 * Passes a category tag tap to the video home with the holder's current adapter position.
 */
public final class ViewHolderClickListener implements View.OnClickListener {
    public final TagAdapter.TagViewHolder holder;

    public ViewHolderClickListener(TagAdapter.TagViewHolder listViewHolder) {
        this.holder = listViewHolder;
    }

    @Override
    public final void onClick(View view) {
        TagAdapter.TagViewHolder viewHolder = holder;
        VideoCategoryDialog.CategoryListener listener = viewHolder.adapter.listener;
        // getAdapterPosition returns -1 when the holder is not bound to an item, and that value is
        // passed on unchanged.
        int adapterPosition = viewHolder.getAdapterPosition();
        HomeVideoListCallback callback = (HomeVideoListCallback) listener;
        callback.fragment.onDialogConfirm(callback.presenter, adapterPosition);
    }
}
