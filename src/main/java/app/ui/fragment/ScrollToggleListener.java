/*
 * Watches the search list's scrolling. It asks for the next page when the last row is visible and
 * more pages exist. It also slides the scroll-to-top button 100dp in or out over 400 ms, depending
 * on scroll direction. Direction comes from the first visible position, or from that row's pixel
 * offset when the position is unchanged.
 */
package app.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obmelin.DiguaApp;

public class ScrollToggleListener implements AbsListView.OnScrollListener {
    public final SearchFragment fragment;

    public ScrollToggleListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    /**
     * Previous first visible position and its top offset, compared on each scroll callback.
     */
    public int lastTop, lastFirstVisible;
    /**
     * Top offset in pixels of the first visible child; 0 when there is no list or no child.
     */
    public final int getScrollTop() {
        ListView listView = fragment.listView;
        if (listView != null && listView.getChildAt(0) != null)
            return fragment.listView.getChildAt(0).getTop();
        return 0;
    }
    public ObjectAnimator hideAnimator, showAnimator;
    /**
     * Does nothing when the button is already gone, a hide is running, or a show is running on a
     * visible button; when the slide finishes, the button is set to GONE.
     */
    public final void hideBar(){
        if (fragment.scrollToTopButton.getVisibility() != View.GONE){
            if (hideAnimator == null || !hideAnimator.isRunning()){
                if (fragment.scrollToTopButton.getVisibility() != View.VISIBLE || showAnimator == null || !showAnimator.isRunning()){
                    if (showAnimator != null && showAnimator.isRunning())
                        showAnimator.cancel();
                    hideAnimator = ObjectAnimator.ofFloat(fragment.scrollToTopButton, "translationY", 0, DiguaApp.dpToPx(100));
                    hideAnimator.setDuration(400);
                    hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fragment.scrollToTopButton.setVisibility(View.GONE);
                        }
                    });
                    hideAnimator.start();
                }
            }
        }
    }
    public final void showBar(){
        if (fragment.scrollToTopButton.getVisibility() != View.VISIBLE){
            if (showAnimator == null || !showAnimator.isRunning()){
                // Made visible first so the upward slide can be seen.
                fragment.scrollToTopButton.setVisibility(View.VISIBLE);
                // The hide listener is removed before cancel, because cancelling ends the
                // animation and its end handler would otherwise set the button to GONE.
                if (hideAnimator != null && hideAnimator.isRunning()) { hideAnimator.removeAllListeners(); hideAnimator.cancel(); }
                showAnimator = ObjectAnimator.ofFloat(fragment.scrollToTopButton, "translationY", DiguaApp.dpToPxWithContext(fragment.getActivity(), 100), 0);
                showAnimator.setDuration(400);
                showAnimator.start();
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page on every callback while the last row is visible and more pages
        // exist.
        if (fragment.hasMore && fragment.currentRequest != null && view.getLastVisiblePosition() == totalItemCount - 1) {
            fragment.footerView.showLoading();
            fragment.currentRequest.loadNextPage();
        }
        // When the first row is the same, only offset changes over 10 pixels count. For example, a
        // lastTop of -20 and a currentTop of -35 differ by 15 with lastTop larger, so the button
        // is shown; the offset is saved either way.
        if (firstVisibleItem == lastFirstVisible) {
            int currentTop = getScrollTop();
            if (Math.abs(lastTop - currentTop) > 10) {
                if (lastTop > currentTop) {
                    // showing
                    showBar();
                } else {
                    // hiding
                    hideBar();
                }
            }
            lastTop = currentTop;
            return;
        }

        // A higher first position shows the button and a lower one hides it; both the position and
        // its offset are then saved.
        if (firstVisibleItem > lastFirstVisible) {
            // scroll down
            showBar();
        } else {
            // scroll up
            hideBar();
        }
        lastFirstVisible = firstVisibleItem;
        lastTop = getScrollTop();
    }
}
