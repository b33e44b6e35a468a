/*
 * A click handler that shows the loading view of a VideoListFragment2 and asks its page loader to
 * load again.
 */
package app.ui.fragment;

import android.view.View;

import app.list.PageListFragment;

public final class RefreshClickListener implements View.OnClickListener {
    public final VideoListFragment2 fragment;

    public RefreshClickListener(VideoListFragment2 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PageListFragment listFragment = this.fragment;
        listFragment.listLayout.loadingView.showLoading();
        // pageLoader must already have been created by the fragment, because it is not checked for
        // null here.
        listFragment.pageLoader.load();
    }
}
