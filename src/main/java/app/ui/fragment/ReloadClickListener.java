/*
 * A click handler that puts a VideoListFragment's loading view into state 0 and then starts a
 * refresh on its refresh list.
 */
package app.ui.fragment;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final VideoListFragment fragment;

    public ReloadClickListener(VideoListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        VideoListFragment listFragment = this.fragment;
        listFragment.refreshList.loadingView.setState(0);
        listFragment.refreshList.startRefresh();
    }
}
