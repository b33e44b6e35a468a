/*
 * Hides or shows the news page's bars as the web view scrolls. pendingLoad records whether the
 * bars are shown, unusedFlag accumulates scroll that runs against that state, and loginState is
 * the threshold. Reaching the bottom always shows the bars.
 */
package app.ui.callbacks;

import com.obmelin.ui.NewsDetailNewActivity;
import com.obmelin.ui.widget.ObservableWebView;

public class NewsDetailScrollListener implements ObservableWebView.ScrollListener {

    public final NewsDetailNewActivity activity;

    public NewsDetailScrollListener(NewsDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // A positive offset means the content moved down the page, that is, the user scrolled
        // down.
        int offset = t - oldt;

        if (activity.unusedFlag > activity.loginState && activity.pendingLoad) {
            // 向下滚动距离超过临界值
            NewsDetailNewActivity.hideBars(activity);
            activity.pendingLoad = false;
            activity.unusedFlag = 0;
        } else if (activity.unusedFlag < -activity.loginState && !activity.pendingLoad) {
            // 向上滚动距离超过临界值
            activity.showBars();
            activity.pendingLoad = true;
            activity.unusedFlag = 0;
        }

        // 当显示工具栏且向下滚动， 或者隐藏工具栏且向上滚动时
        if (activity.pendingLoad && offset > 0 || !activity.pendingLoad && offset < 0) {
            activity.unusedFlag += offset;
        }

        // Content height is scaled to screen pixels so it can be compared with view height plus
        // scroll position.
        float webViewContentHeight = activity.webView.getContentHeight() * activity.webView.getScale();
        float webViewCurrentHeight = activity.webView.getHeight() + activity.webView.getScrollY();
        if (webViewContentHeight - webViewCurrentHeight < 5) {
            //处于底部
            activity.showBars();
            activity.pendingLoad = true;
            activity.unusedFlag = 0;
        }

    }
}
