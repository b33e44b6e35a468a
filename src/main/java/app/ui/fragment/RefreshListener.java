/*
 * An action run on refresh of a VideoListFragment2: it sets the fragment's tipShowing flag and
 * logs a page_view event named refresh_video with empty extra fields.
 */
package app.ui.fragment;

import app.ui.EventTracker;
import common.action.Action;

public final class RefreshListener implements Action {
    public final VideoListFragment2 fragment;

    public RefreshListener(VideoListFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void execute() {
        this.fragment.tipShowing = true;
        EventTracker.logEvent("page_view", "refresh_video", "", "");
    }
}
