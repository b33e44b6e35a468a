/*
 * Shows an HTML string passed in the intent extra "data" inside a WebView under a custom title
 * bar. onCreate hides the subtitle and help icon and makes the back icon and the close text act as
 * Back. It then loads the HTML directly with no base URL. The chrome client feeds the page's load
 * progress into the progress bar.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.LoadingView;

public class TaskDetailActivity extends BaseWebActivity implements View.OnClickListener{
    public String data;
    public ImageView helpIcon;
    public ImageView backButton;
    public TextView subtitleView;
    public TextView closeButton;
    public WebView webView;
    public ProgressBar progressBar;
    public LoadingView loadingView;
    /**
     * Created with the activity, but it only receives callbacks after onCreate has assigned
     * progressBar and attached this client, so progressBar is set when progress arrives.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            }
        };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_activity_layout);
        data = getIntent().getStringExtra("data");
        findViewById(R.id.custom_title_bar);
        backButton = (ImageView) findViewById(R.id.action_bar_title_back_icon);
        closeButton = (TextView) findViewById(R.id.custom_title_bar_close);
        closeButton.setText(getResources().getString(R.string.base_web_activity_back));
        subtitleView = (TextView) findViewById(R.id.custom_title_bar_subtitle);
        helpIcon = (ImageView) findViewById(R.id.custom_title_bar_help_icon);
        closeButton.setOnClickListener(this);
        subtitleView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        helpIcon.setVisibility(View.GONE);


        webView = (WebView) findViewById(R.id.banner_web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingView = (LoadingView) findViewById(R.id.banner_loading_view);
        loadingView.setVisibility(View.GONE);
        // WebChromeClient reports progress from 0 to 100, so a maximum of 100 lets each value be
        // passed through unchanged.
        progressBar.setMax(100);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(chromeClient );
        webView.getSettings().setBlockNetworkImage(false);
        // The page is rendered from the string itself, with a null base URL and a null history
        // URL.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

    }

    @Override
    public void onClick(View v) {
        // The back icon and the close text share one branch, so either leaves the screen the same
        // way as the system Back key.
        switch (v.getId()){
            case R.id.action_bar_title_back_icon:
            case R.id.custom_title_bar_close:
                onBackPressed();
                break;
        }
    }
}
