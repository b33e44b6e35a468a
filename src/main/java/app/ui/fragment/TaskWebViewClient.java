/*
 * Stops the task detail WebView from navigating on its own. Every URL it would load is opened
 * through UiHelper with an empty title.
 */
package app.ui.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.geetest.UiHelper;

public class TaskWebViewClient extends WebViewClient {
    public final TaskDetailFragment fragment;

    public TaskWebViewClient(TaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        UiHelper.openWebPage(fragment.mContext, "", url);
        // Returning true tells the WebView the load is handled, so the current page stays in
        // place.
        return true;
    }
}
