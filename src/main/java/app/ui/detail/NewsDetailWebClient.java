package app.ui.detail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelin.ui.widget.NewsDetail;

/**
 * Web client for news detail pages; it injects a script once a page has loaded and keeps link
 * handling inside the view.
 */
public class NewsDetailWebClient extends WebViewClient {
    public final NewsDetail detail;

    public NewsDetailWebClient(NewsDetail detail) {
        this.detail = detail;
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (this.detail.webView != null) {
            this.detail.webView.loadUrl("javascript:loadNewsDetailImgCentenrJS()");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true means the WebView never navigates on its own; only non-tel links are
        // loaded, and only when dispatchLink is set.
        if (this.detail.dispatchLink && url.indexOf("tel:") < 0) {
            webView.loadUrl(url);
        }
        return  true;
    }
}
