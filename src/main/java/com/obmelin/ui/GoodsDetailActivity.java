/*
 * Shows a goods detail web page in a WebView, loading the URL passed in the "KEY_URL" intent
 * extra. A progress bar follows page loading and is hidden once it reaches 100. Links the page
 * opens are loaded in the same WebView instead of being handed to another app.
 */
package com.obmelin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obmelin.R;

public class GoodsDetailActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_detail);

        // The launching intent must carry extras with "KEY_URL", as GoodsListActivity sets when an
        // item is tapped.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("KEY_URL");

        progressBar = (ProgressBar) this.findViewById(R.id.progress);

        webView = (WebView) this.findViewById(R.id.webview);
        // Alpha 0 makes the WebView background fully transparent, so the layout's background shows
        // behind the page.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        webView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript脚本
        webView.getSettings().setSupportZoom(true); // 可以缩放

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Nothing makes the bar visible again, so after the first full load it stays
                // hidden, even for later link navigations.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                webView.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The title is applied when the options menu is built, not in onCreate.
        setTitle(R.string.title_goods_detail);
        return true;
    }
}
