/*
 * Hides and shows the toolbar and bottom bar as the web view scrolls. initialLoad tracks whether
 * the bars are visible, and activity.scrollY accumulates only movement that would change that
 * state; once the total passes statusBarHeight in that direction the bars slide out or back and
 * the counter resets. Reaching the bottom of the page always brings the bars back.
 */
package app.original.detail;

import android.view.animation.AccelerateInterpolator;

import com.obmelin.original.detail.OriginalDetailActivity;
import com.obmelin.ui.widget.ObservableWebView;

import android.animation.ObjectAnimator;

/**
 * Scroll listener for toolbar and bottom bar auto-hide behavior.
 */
public class ToolbarScrollListener implements ObservableWebView.ScrollListener {
    public final OriginalDetailActivity activity;

    public ToolbarScrollListener(OriginalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // Positive delta means the page moved down.
        int delta = t - oldt;
        // Bars visible and more than statusBarHeight of downward scroll collected: the toolbar
        // slides up by its own height and the bottom bar down by its own height, with accelerating
        // motion.
        if (activity.scrollY > activity.statusBarHeight && activity.initialLoad) {
            AccelerateInterpolator interpolator = new AccelerateInterpolator(2.0f);
            ObjectAnimator toolBarAnimator = ObjectAnimator.ofFloat(
                    activity.mToolbar, "translationY", -activity.mToolbar.getHeight()
            );
            toolBarAnimator.setInterpolator(interpolator);
            toolBarAnimator.start();
            ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(
                    activity.bottomBar, "translationY", activity.bottomBar.getHeight()
            );
            bottomBarAnimator.setInterpolator(interpolator);
            bottomBarAnimator.start();
            activity.initialLoad = false;
            activity.scrollY = 0;
        } else if (activity.scrollY < -activity.statusBarHeight && !activity.initialLoad) {
            activity.animateBars();
            activity.initialLoad = true;
            activity.scrollY = 0;
        }
        // Only movement toward a state change is counted: down while visible, up while hidden.
        // With statusBarHeight 60, downward deltas of 40 and 30 reach 70, so the next event hides
        // the bars.
        if ((activity.initialLoad && delta > 0) || (!activity.initialLoad && delta < 0)) {
            activity.scrollY += delta;
        }
        // Content height is scaled by the zoom factor before comparing with scroll position plus
        // view height; being within 5 px of the end counts as reaching the bottom.
        float webviewContentHeight = activity.webView.getContentHeight() * activity.webView.getScale();
        int webviewSpacingHeight = activity.webView.getHeight();
        if (webviewContentHeight - (activity.webView.getScrollY() + webviewSpacingHeight) < 5) {
            //reach the bottom.
            activity.animateBars();
            activity.initialLoad = true;
            activity.scrollY = 0;
        }
    }
}
