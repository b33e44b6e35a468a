/*
 * Scroll listener for the search game area list that hides the keyboard when the user starts
 * dragging; onScroll does nothing.
 */
package app.ui.callbacks;

import android.widget.AbsListView;

import com.obmelin.ui.SearchGameAreaActivity;

public class SearchGameAreaScrollListener implements AbsListView.OnScrollListener {

    public final SearchGameAreaActivity activity;

    public SearchGameAreaScrollListener(SearchGameAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Flings and idle states do not hide it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Runs on each move into touch scrolling, so every new drag hides the keyboard again.
            activity.hideKeyboard();
        }
    }
}
