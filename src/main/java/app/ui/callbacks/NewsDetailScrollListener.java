package app.ui.callbacks;

import com.obmelin.ui.NewsDetailActivity;
import com.obmelin.ui.widget.ObservableWebView;

public class NewsDetailScrollListener implements ObservableWebView.ScrollListener {

    public final NewsDetailActivity activity;

    public NewsDetailScrollListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // A positive offset means scrolling down.
        int offset = t - oldt;

        // Distance accumulates only in the direction that would flip the toolbar; passing the
        // threshold flips it and resets the count.
        if (activity.scrollDistance > activity.scrollThreshold && activity.toolbarShown) {
            // 向下滚动距离超过临界值
            NewsDetailActivity.hideToolbar(activity);
            activity.toolbarShown = false;
            activity.scrollDistance = 0;
        } else if (activity.scrollDistance < -activity.scrollThreshold && !activity.toolbarShown) {
            // 向上滚动距离超过临界值
            activity.showToolbar();
            activity.toolbarShown = true;
            activity.scrollDistance = 0;
        }

        // 当显示工具栏且向下滚动， 或者隐藏工具栏且向上滚动时
        if (activity.toolbarShown && offset > 0 || !activity.toolbarShown && offset < 0) {
            activity.scrollDistance += offset;
        }

        float webViewContentHeight = activity.webView.getContentHeight() * activity.webView.getScale();
        float webViewCurrentHeight = activity.webView.getHeight() + activity.webView.getScrollY();
        // Within 5px of the content bottom, the toolbar is always shown.
        if (webViewContentHeight - webViewCurrentHeight < 5) {
            //处于底部
            activity.showToolbar();
            activity.toolbarShown = true;
            activity.scrollDistance = 0;
        }

    }
}
