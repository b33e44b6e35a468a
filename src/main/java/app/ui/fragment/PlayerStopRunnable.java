package app.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.list.PageListFragment;
import com.obmelin.R;
import com.obmelin.ui.widget.IJKPlayer;

/**
 * Stops playback in the row at adapter position 0 of the owning fragment's list by calling
 * play(false) on that row's IJKPlayer view.
 */
public final class PlayerStopRunnable implements Runnable {
    public final HuyaVideoFragment owner;

    @Override
    public final void run() {
        // The owner is read through its PageListFragment type to reach listLayout and its
        // RecyclerView.
        PageListFragment fragment = owner;

        RecyclerView recyclerView = fragment.listLayout.getRecyclerView();

        // This returns null when position 0 is not laid out, and then there is nothing to stop.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder == null) {
            return;
        }
        ((IJKPlayer) viewHolder.itemView.findViewById(R.id.video_item_player)).play(false);
    }

    public PlayerStopRunnable(HuyaVideoFragment fragment) {
        this.owner = fragment;
    }
}
