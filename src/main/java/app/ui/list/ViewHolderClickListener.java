package app.ui.list;

import android.view.View;

import app.widget.OnItemClickListener;
import app.ui.fragment.HomeVideoListCallback;

/**
 * Passes a video row tap to the host with the holder's current adapter position.
 */
public final class ViewHolderClickListener implements View.OnClickListener {
    public final ListAdapter2.ListViewHolder holder;

    public ViewHolderClickListener(ListAdapter2.ListViewHolder listViewHolder) {
        this.holder = listViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ListAdapter2.ListViewHolder viewHolder = holder;
        OnItemClickListener listener = viewHolder.adapter.listener;
        // The position is read at tap time, so it stays correct after items move.
        int adapterPosition = viewHolder.getAdapterPosition();
        // The adapter's listener must be a HomeVideoListCallback, or the cast throws.
        HomeVideoListCallback callback = (HomeVideoListCallback) listener;
        callback.host.onItemClick(callback.data, adapterPosition);
    }
}
