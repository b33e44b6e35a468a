/*
 * Shows the password-recovery page inside a WebView. onCreate first asks the server for the page
 * address through ApiRequest while LoadingView shows progress. When the response carries a UrlTO,
 * LoadingView is hidden and the WebView loads that URL. The WebViewClient keeps followed links
 * inside the WebView and shows a LoadingDialog from each page start until its finish. The back key
 * walks the WebView history before leaving the screen. On a request error, LoadingView shows the
 * error, and its retry listener resends the same request.
 */
package com.obmelin.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.account.LoadingDialog;
import com.android.volley.VolleyError;
import com.obmelin.R;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.UrlTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.LoadingView;
import com.dorrevik.accountshare.core.AccountShareUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RetrievePasswordActivity extends BaseActivity {

    private WebView webView;

    private LoadingView loadingView;

    /**
     * Created on the first page start and shared by the page callbacks, dismissProgress and
     * onDestroy.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_retrieve_password);
        setTitle(R.string.dcn_retrieve_password);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        loadingView = (LoadingView) findViewById(R.id.loading);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String uri, Bitmap favicon) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(RetrievePasswordActivity.this);
                }
                progressDialog.setMessage(getString(R.string.dcn_forum_web_loading));
                // Skips show once the activity is destroyed, since a dialog cannot attach to a
                // finished activity's window.
                if (!progressDialog.isShowing() && !hasDestroyed()) {
                    progressDialog.show();
                }
                super.onPageStarted(view, uri, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page hides the dialog that a page start showed.
                dismissProgress();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing links to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        final String url = ApiUrls.getRetrievePasswordUrl();
        // The map stays empty, so the request carries no fields.
        HashMap<String, String> pars = new HashMap<String, String>();
        // TypeToken captures the generic ApiResponse<UrlTO> type, which a plain class literal
        // cannot express, so the parser can fill the nested data.
        Type type = new TypeToken<ApiResponse<UrlTO>>() {}.getType();
        final ApiRequest<ApiResponse<UrlTO>> request = 
                new ApiRequest<ApiResponse<UrlTO>>(this, url, pars, type);
        request.setCallback(new ApiCallback<ApiResponse<UrlTO>>(this) {
            @Override
            public void onResponse(ApiResponse<UrlTO> result) {
                super.onResponse(result);
                // A response that arrives after destroy is ignored, so the views of a finished
                // screen are not touched.
                if (!hasDestroyed()) {
                    if (result != null) {
                        UrlTO url = result.getData();
                        // With a null result or null data, LoadingView stays in its loading state
                        // and the WebView loads nothing.
                        if (url != null) {
                            loadingView.setVisibility(View.GONE);
                            webView.loadUrl(url.getUrl());
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AccountShareUtils.checkNetwork(RetrievePasswordActivity.this);
                loadingView.showError(error);
            }
        });
        request.start();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        // The request variable is final so this listener can capture it; retry resends the same
        // request object.
        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.retry();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. For example, after following two links, two
        // presses step back and a third leaves the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Hiding the dialog before super.onDestroy keeps it from outliving its activity's window.
        dismissProgress();
        super.onDestroy();
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
