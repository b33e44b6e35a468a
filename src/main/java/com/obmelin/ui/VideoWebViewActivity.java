/*
 * Plays a video page in a full-screen, landscape WebView and lets the page's HTML5 player switch
 * into its own full-screen view. onCreate loads the URL from the "detailvideo" extra.
 * VideoChromeClient swaps the WebView out of the container for the page's custom view and back,
 * tracking that view in customView and customViewCallback. It also hides the progress bar once
 * loading reaches 100. SslErrorWebViewClient cancels any load that hits an SSL error. The
 * lifecycle methods forward pause and resume to the WebView by reflection, leave full screen on
 * resume and on back, and tear the WebView down on destroy.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.util.StringUtils;
import app.ui.DebugFlags;

import com.obmelin.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoWebViewActivity extends BaseActivity {
    public String logTag = this.getClass().getName();
    public String videoUrl;
    public WebView webView;
    public ProgressBar progressBar;
    public RelativeLayout container;
    /**
     * Non-null only while the page's full-screen view is shown in place of the WebView.
     * onBackPressed uses it to choose between leaving full screen and finishing.
     */
    public View customView = null;
    public WebChromeClient.CustomViewCallback customViewCallback = null;
    public VideoChromeClient chromeClient;

    /**
     * Looks up a public no-argument WebView method by exact name and calls it. A missing or
     * inaccessible method is only logged, and exceptions thrown by the method itself are ignored.
     * Once webView is null, nothing happens.
     */
    public final void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
                Log.i(StringUtils.concat("No such method: ", methodName), e.toString());
            } catch (IllegalAccessException e) {
                Log.i(StringUtils.concat("Illegal Access: ", methodName), e.toString());
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the screen is locked to landscape.
        setRequestedOrientation(0);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("detailvideo");

        // The base activity's toolbar is hidden so the video fills the screen.
        mToolbar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.include_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        progressBar.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(Color.BLACK);
        container = (RelativeLayout) findViewById(R.id.include_webview_container);
        // JavaScript is enabled so the page's own player scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        chromeClient = new VideoChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new SslErrorWebViewClient());
        webView.loadUrl(videoUrl);
    }

    public class VideoChromeClient extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            DebugFlags.log(logTag, "___onHideCustomView() -- 退出全屏");
            // Also called directly from onResume and onBackPressed, so it returns early when no
            // custom view is shown.
            if (customView == null) {
                return;
            }
            container.removeView(customView);
            customView = null;
            // Puts the WebView back into the container it was removed from in onShowCustomView.
            container.addView(webView);

            if (customViewCallback != null) {
                // Tells the WebView that the custom view is gone, so the page leaves its
                // full-screen state.
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            DebugFlags.log(logTag, "___onShowCustomView() -- 全屏");
            // A second request while one view is already shown is refused by reporting the new
            // view as hidden at once.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Drops every child, including the WebView, without a separate layout pass. The
            // addView below triggers the relayout.
            container.removeAllViewsInLayout();
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            container.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a progress of exactly 100 hides the bar, and nothing in this class shows it
            // again.
            if (progressBar != null && (100 == newProgress)) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            DebugFlags.log(logTag, "--onJsAlert()--");
            return super.onJsAlert(view, url, message, result);
        }
    }

    public class SslErrorWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            DebugFlags.log(logTag, StringUtils.builderOf("--onReceivedSslError()--").append(error.toString()).toString());
            // Cancelling stops the load rather than proceeding past the certificate error.
            handler.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its container before destroy. The field is then nulled so
        // invokeWebViewMethod and onResume skip it.
        if (webView != null) {
            webView.removeAllViews();
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && chromeClient != null) {
            // Resuming always leaves any page full-screen view and resets zoom controls before the
            // WebView itself resumes.
            chromeClient.onHideCustomView();
            webView.getSettings().setBuiltInZoomControls(false);
        }
        invokeWebViewMethod("onResume");
    }

    @Override
    public void onBackPressed() {
        // Back first exits the page's full screen, and only finishes the activity when no custom
        // view is shown.
        if (customView == null) {
            super.onBackPressed();
        } else {
            chromeClient.onHideCustomView();
        }

    }

}
