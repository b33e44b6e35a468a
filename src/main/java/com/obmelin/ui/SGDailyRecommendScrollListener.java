/*
 * Auto-plays the video in the row nearest the centre of the list each time the scroll state
 * changes, looking up players by the video_player view id. onScrolled adds nothing to the default
 * behaviour.
 */
package com.obmelin.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.ui.widget.IJKPlayer;

final class SGDailyRecommendScrollListener extends RecyclerView.OnScrollListener {
    final SGDailyRecommendListActivity activity;

    SGDailyRecommendScrollListener(SGDailyRecommendListActivity activity){
        this.activity = activity;
    }

    @Override public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        IJKPlayer.autoPlayCenteredItem(recyclerView, newState, R.id.video_player, -1, 0);
    }
    @Override public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
