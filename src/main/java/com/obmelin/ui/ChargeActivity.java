/*
 * Shows a web page from the "_url" and "_title" extras in a JavaScript-enabled WebView, with a
 * progress bar driven by the chrome client. For one specific domain and its subdomains, it sends
 * auth headers (user token plus ApiContext signed headers), appends account query parameters to
 * the URL, and exposes ForumJsInterface as "AndroidClient". The page can then call doLogin.
 * doLogin remembers the current URL and starts LoginActivity with request code 2010. After a
 * successful login, onActivityResult rebuilds the headers and reloads that URL with the new token.
 * The back key walks web history before leaving the activity.
 */
package com.obmelin.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import account.UserDbHelper;

import app.account.AccountManager;
import app.api2.ApiContext;
import app.ui.callbacks.ChargeWebViewClient;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.DiguaApp;
import com.obmelin.account.LoginActivity;
import com.obmelin.fragment.ForumJsInterface;
import com.obmelin.ui.widget.LoadingView;
import com.dorrevik.accountshare.UserTO;
import com.obmelin.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChargeActivity
        extends
        BaseActivity
        implements ForumJsInterface.LoginActor {

    public String pageUrl;
    public String pageTitle;

    /**
     * Shared by the first load and the post-login reload. It is cleared and refilled each time, so
     * no stale token headers remain.
     */
    public HashMap<String, String> headers = new HashMap<String, String>();

    public ProgressBar progressBar;
    public WebView webView;
    public LoadingView loadingView;

    public String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        pageTitle = getIntent().getStringExtra("_title");
        if (TextUtils.isEmpty(pageTitle)) {
            setTitle(pageTitle);
        } else {
            setTitle(pageTitle);
        }

        pageUrl = getIntent().getStringExtra("_url");

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setMax(100);

        webView = (WebView) findViewById(R.id.view_webview);

        loadingView = (LoadingView) findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);

        // The "clean_cookie" extra clears every WebView cookie before the page loads.
        if (getIntent().getBooleanExtra("clean_cookie", false)) {
            CookieSyncManager.createInstance(this);

            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeAllCookie();
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new ChargeWebViewClient(this));

        String url = pageUrl;

        String host = Uri.parse(url).getHost();
        // Matches the exact host or any subdomain through the leading dot. Other hosts load with
        // empty headers, no extra parameters and no JavaScript bridge.
        if (host != null && (host.equals("d.cn") || host.endsWith(".d.cn"))) {
            headers.clear();
            headers.putAll(getHeader());
            url = getUrlWithToken(url);

            ForumJsInterface jsInterface = new ForumJsInterface(this, this);
            webView.addJavascriptInterface(jsInterface, "AndroidClient");
        }

        webView.loadUrl(url, headers);
    }

    /**
     * The token goes under two header names only when it is non-empty. Signed headers are merged
     * last, so a signed header with the same name replaces the token entry.
     */
    public final Map<String, String> getHeader() {
        Map<String, String> params = new HashMap<String, String>();

        Context context = getApplicationContext();
        UserTO user = AccountManager.currentUser;
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            params.put("oa_at", user.getToken());
            params.put("Auth-Access-Token", user.getToken());
        }

        Map<String, String> headers = ApiContext.getInstance(context).buildSignedHeaders("");
        params.putAll(headers);
        return params;
    }

    @Override
    public void doLogin() {

        // Posted to the WebView's thread because the JavaScript bridge may call in off the UI
        // thread, and getUrl and the dialogs need the UI thread.
        webView.post(new Runnable() {

            @Override
            public void run() {
                currentUrl = webView.getUrl();
                UserDbHelper dao = UserDbHelper.getInstance(DiguaApp.instance);
                final UserTO lastUser = dao.getLastLoginUser();
                // When a previous user exists and this is the first login, the user can choose
                // shared login (IS_SHARE_LOGIN) or a normal login. Both paths use request code
                // 2010.
                if (lastUser != null && AccountManager.isFirstLogin(ChargeActivity.this)) {
                    CustomAlertDialog dialog = new CustomAlertDialog(ChargeActivity.this);
                    dialog.setTitle(R.string.login_share);
                    dialog.setMessageText(getString(R.string.login_share_msg, lastUser.getUserName()));
                    dialog.setPositiveButton(R.string.login_share_use, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ChargeActivity.this, LoginActivity.class);
                            intent.putExtra("ACTION", 2010);
                            intent.putExtra("IS_SHARE_LOGIN", true);
                            startActivityForResult(intent, 2010);
                        }
                    });

                    dialog.setNegativeButton(R.string.login_share_not_use, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ChargeActivity.this, LoginActivity.class);
                            intent.putExtra("ACTION", 2010);
                            startActivityForResult(intent, 2010);
                        }
                    });

                    dialog.show();
                } else {
                    // Otherwise a plain prompt offers login or cancel, and cancel just closes the
                    // dialog.
                    final CustomAlertDialog dialog = new CustomAlertDialog(ChargeActivity.this);
                    dialog.setTitle(R.string.charge_tip);
                    dialog.setMessage(R.string.charge_notify);
                    dialog.setPositiveButton(R.string.act_login, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ChargeActivity.this, LoginActivity.class);
                            intent.putExtra("ACTION", 2010);
                            startActivityForResult(intent, 2010);
                        }
                    });

                    dialog.setNegativeButton(R.string.act_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    /**
     * Each parameter goes through appendQueryParameter, so a value already in the URL is replaced
     * instead of duplicated. The token is added only when non-empty, and mid only when a user
     * exists.
     */
    public final String getUrlWithToken(String url) {
        Uri uri = Uri.parse(url);
        uri = appendQueryParameter(uri, "appid", "1702");
        uri = appendQueryParameter(uri, "oa_appid", "1702");
        uri = appendQueryParameter(uri, "userName", AccountManager.getUserLoginName());

        UserTO loginTO = AccountManager.currentUser;
        if (loginTO != null && !TextUtils.isEmpty(loginTO.getToken())) {
            uri = appendQueryParameter(uri, "oa_at", loginTO.getToken());
        }

        uri = appendQueryParameter(uri, "serviceType", String.valueOf(4));
        if (loginTO != null) {
            uri = appendQueryParameter(uri, "mid", String.valueOf(loginTO.getMid()));
        }
        return uri.toString();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Uri appendQueryParameter(Uri uri, String key, String value) {
        Uri newUri;
        Set<String> names = new HashSet<String>(uri.getQueryParameterNames());
        Uri.Builder builder = uri.buildUpon();
        if (!names.contains(key)) {
            newUri = builder.appendQueryParameter(key, value).build();
        } else {
            // 已有同名参数时重建查询串，新值放在最前
            builder.clearQuery();
            names.remove(key);

            Uri.Builder builder_appendQueryParameter = builder.appendQueryParameter(key, value);
            for (String name : names) {
                builder_appendQueryParameter.appendQueryParameter(name, uri.getQueryParameter(name));
            }
            newUri = builder_appendQueryParameter.build();
        }

        return newUri;
    }

    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Page progress runs 0 to 100, matching setMax(100) in onCreate.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty "_title" extra always wins. Otherwise the page's own title is shown.
            if (TextUtils.isEmpty(pageTitle)) {
                setTitle(title);
            } else {
                setTitle(pageTitle);
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back steps through WebView history first. Only when there is no history does it reach
        // the normal key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only after a successful login from doLogin, when a URL was captured and a user
        // is now signed in. The reload uses fresh headers and a re-tokened URL.
        if (requestCode == 2010 && resultCode == RESULT_OK && !TextUtils.isEmpty(currentUrl)) {
            if (AccountManager.currentUser != null) {
                headers.clear();
                headers.putAll(getHeader());
                webView.loadUrl(getUrlWithToken(currentUrl), headers);
            }
        }
    }
}
