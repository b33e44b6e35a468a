/*
 * Pull-to-refresh handler for VideoListFragment: it flags the refresh, reloads the video request
 * with the current sort type, and logs a refresh event.
 */
package app.ui.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.request.BaseRequest;
import app.ui.EventTracker;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoListFragment owner;

    public SwipeRefreshListener(VideoListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        owner.refreshing = true;
        BaseRequest request = owner.videoLoader;
        if (request != null) {
            // Sends the current sortType as isUpset, for example 1 after the fragment's first
            // load; the event below is logged even when no loader exists.
            request.params.put("isUpset", String.valueOf(owner.sortType));
            owner.videoLoader.load();
        }
        EventTracker.logEvent("page_view", "refresh_video", "", "");
    }
}
