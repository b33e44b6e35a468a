/*
 * Moves the selected video category tab on a tap. It clears the old tab's selected flag, sets the
 * new one, logs an event, refreshes both tab rows and passes the new category id to the adapter's
 * listener. The adapter's selectedIndex is the shared state, and it must still point at the old
 * tab until both refreshes are requested.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.VideoCategoryTo;

import app.ui.EventTracker;

public final class VideoCategoryClickListener implements View.OnClickListener {
    public final CategoryTabAdapter.CategoryTabHolder holder;
    public final VideoCategoryTo category;
    public final int position;

    public VideoCategoryClickListener(CategoryTabAdapter.CategoryTabHolder forumViewHolder, VideoCategoryTo videoCategoryTo, int itemPosition) {
        this.holder = forumViewHolder;
        this.category = videoCategoryTo;
        this.position = itemPosition;
    }

    @Override
    public final void onClick(View view) {
        CategoryTabAdapter.CategoryTabHolder viewHolder = holder;
        VideoCategoryTo videoCategoryTo = category;
        int itemPosition = position;
        // Taps are ignored while the listener reports the tabs disabled (during a load), so the
        // selection never changes then.
        if (viewHolder.adapter.listener.isCategoryEnabled()) {
            CategoryTabAdapter forumAdapter = viewHolder.adapter;
            // selectedIndex still holds the old tab here. Tapping the already selected tab clears
            // and then sets the same item, so it stays selected.
            forumAdapter.categories.get(forumAdapter.selectedIndex).setSelected(false);
            videoCategoryTo.setSelected(true);
            EventTracker.logEventWithFlag("view", "homepage_tabs_video", "", String.format("%s_%s", "video_category", videoCategoryTo.getName()), 0L, 0L, false);
            CategoryTabAdapter ownerAdapter = viewHolder.adapter;
            // The old row is refreshed first and the index is updated last. For example, moving
            // from 2 to 5 refreshes rows 2 and 5, and selectedIndex becomes 5.
            ownerAdapter.notifyItemRangeChanged(ownerAdapter.selectedIndex, 1);
            viewHolder.adapter.notifyItemRangeChanged(itemPosition, 1);
            viewHolder.adapter.selectedIndex = itemPosition;
            // id 0 stands for all categories
            viewHolder.adapter.listener.onCategoryChanged(videoCategoryTo.getId() == 0 ? "" : String.valueOf(videoCategoryTo.getId()));
        }
    }
}
