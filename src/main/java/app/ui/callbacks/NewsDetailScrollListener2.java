/*
 * Drives bar visibility from web view scroll deltas through activity fields: pendingLoad marks the
 * bars as shown, unusedFlag totals the distance toward a flip, and loginState is the distance
 * needed to flip. Each call acts on the total so far, then adds the new delta, then forces the
 * bars visible near the bottom.
 */
package app.ui.callbacks;

import com.obmelin.ui.NewsDetailNewActivity;
import com.obmelin.ui.widget.ObservableWebView;

/**
 * Auto-hide-toolbar scroll listener: accumulates the scroll offset so that scrolling past
 * the threshold in either direction toggles the bars; also re-shows them near the bottom.
 */
public class NewsDetailScrollListener2 implements ObservableWebView.ScrollListener {
    public final NewsDetailNewActivity activity;

    public NewsDetailScrollListener2(NewsDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // A positive dy means the content scrolled down.
        int dy = t - oldt;
        // Example: with loginState 40, bars shown and a total of 45, the bars hide and the total
        // resets.
        if (activity.unusedFlag > activity.loginState && activity.pendingLoad) {
            NewsDetailNewActivity.hideBars(activity);
            activity.pendingLoad = false;
            activity.unusedFlag = 0;
        } else if (activity.unusedFlag < -activity.loginState && !activity.pendingLoad) {
            activity.showBars();
            activity.pendingLoad = true;
            activity.unusedFlag = 0;
        }

        // A reversed delta is ignored rather than subtracted.
        if ((activity.pendingLoad && dy > 0) || (!activity.pendingLoad && dy < 0)) {
            activity.unusedFlag += dy;
        }

        final float webViewContentHeight = activity.webView.getContentHeight();
        // Scaling the content height gives screen pixels, which can then be compared with scrollY
        // and the view height.
        final float webViewCurrentHeight = (activity.webView.getScale() * webViewContentHeight);
        final int webViewRealHeight = activity.webView.getHeight();
        if ((webViewCurrentHeight - (activity.webView.getScrollY() + webViewRealHeight)) < 5) {
            activity.showBars();
            activity.pendingLoad = true;
            activity.unusedFlag = 0;
        }
    }
}
