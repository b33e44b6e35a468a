package com.obmelin.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import account.UserDbHelper;
import app.device.DeviceUtils;
import app.account.AccountManager;
import app.floatmenu.FloatMenuController;
import app.api2.ApiContext;
import app.pay.PayHelper;
import app.ui.fragment.PermissionDialogFragment;
import app.ui.detail.CustomAlertDialog;
import app.ui.detail.DropDownPopup;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.CancelDialogState;
import app.ui.FileUtil;
import app.ui.ShareHelper;
import app.ui.ToastHelper;

import com.android.volley.NetworkError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.wechat.WeChatBindInfo;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.fragment.ForumJsInterface;
import com.obmelin.pay.PayBridge;
import com.obmelin.ui.widget.LoadingView;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * LoginActor lets the forum bridge call doLogin, and LoadFinishListener makes the float menu call
 * onLoadFinish, where its rows are wired.
 */
public class WebNewActivity extends BaseWebActivity implements ForumJsInterface.LoginActor, View.OnClickListener, FloatMenuController.LoadFinishListener {

    /**
     * Matched together with all its subdomains in isTokenHost, as HOST_HUHUVR is; links to these
     * hosts are reloaded through getUrlWithToken.
     */
    public static final String HOST_DIGUA = "site.example";

    /**
     * Matched only as an exact host, since a numeric address has no subdomains.
     */
    public static final String HOST_DIGUA_174 = "203.0.113.174";

    public static final String HOST_HUHUVR = "partner.example";

    /** The account service's pages (account security): opened with the user's token like the site's. */
    public static final String HOST_ACCOUNT = "i.service.example";

    /**
     * Must be present: setupViews parses and dereferences it with no null check.
     */
    public static final String EXTRA_URL = "_url";

    public static final String EXTRA_TITLE = "_title";

    /**
     * When true, cookies are wiped before the first load; onDestroy wipes them again whatever this
     * flag says.
     */
    public static final String EXTRA_CLEAN_COOKIE = "clean_cookie";

    /**
     * Used as the share image; when it is absent, initAndShare falls back to a fixed image URL
     * plus the app logo drawable.
     */
    public static final String EXTRA_RES_ICON_URL = "res_icon_url";

    /**
     * Defaults to true; false hides the toolbar's more button, and with it the share and
     * open-in-browser popup.
     */
    public static final String EXTRA_HAVE_MENU = "have_menu";

    public  static final int HOME_PAGE_REQUESTCODE = 3000;

    /**
     * These are matched as substrings, not prefixes: any URL containing either one counts as a
     * game page in onPageStarted, isH5Game and the icon callbacks.
     */
    private static final String H5_GAME_TEST_URL = "h5sdk.site.example/test/app";
    private static final String H5_GAME_URL = "h5sdk.site.example/";

    /**
     * Set to null in onDestroy after destroy, which is why the click handlers and retry paths
     * check it first.
     */
    public WebView mWebView;
    private String mUrl;
    private String mResIconUrl;
    private String mTitle;
    /**
     * The page URL saved when a page asks for login; onActivityResult reloads it after a
     * successful login.
     */
    private String referUrl;
    /**
     * Built with the view in setupViews. Besides payment URLs, it supplies auth query parameters,
     * sees every activity result, and decides on back presses and finish.
     */
    private PayHelper payHelper;
    /** The page was opened on the app's own hosts: the view holds the login and pay bridges. */
    private boolean bridged;

    /**
     * Set to this in setupViews; used for package-manager lookups and toasts.
     */
    private Context context;

    private LoadingView loadingView;

    private ImageView mImageViewBack;
    private TextView mTextViewBack;
    private TextView mTextViewClose;
    private ImageView mImageViewMore;

    private View mToolbar;

    /**
     * Created on the first tap of the more button and reused after that, so its share flag is
     * fixed by mUrl at that moment.
     */
    private DropDownPopup mPopupWindowMore;

    private ProgressBar mProgressBar;

    /**
     * Headers sent with loads. For bridged starts they are filled only when DiguaApp.spareFlag is
     * set, and they are refilled after login. The retry button and the float menu reuse whatever
     * the map holds at that point.
     */
    public HashMap<String, String> mHeader = new HashMap<>();

    /**
     * Pending callback from the older openFileChooser path. Only one is kept; a previous one is
     * answered with null before it is replaced.
     */
    private ValueCallback<Uri> mUploadFile;

    /**
     * Pending callback from onShowFileChooser; onActivityResult checks it only when mUploadFile is
     * null.
     */
    private ValueCallback<Uri[]> mUploadFileLOLLIPOP;

    /**
     * Created lazily when a game page starts, and detached in onDestroy.
     */
    private FloatMenuController manager;

    /**
     * The game page's favicon. When a shortcut is added it takes priority over gameIconBackup, the
     * touch icon fetched by Glide.
     */
    private Bitmap gameIcon;
    private Bitmap gameIconBackup;
    /**
     * The last non-empty URL reported by onPageStarted; it starts as the intent URL.
     */
    public String nowURL;
    private String nowTitle;
    /**
     * Holds the intent URL until the first page finishes, then the URL that page finished with,
     * which can differ after redirects. Back handling treats this page as the root.
     */
    public String firstUrl = "";
    /**
     * Set in onPageFinished when the finished URL differs from nowURL; closeH5Game loads it to
     * leave a game that is not the root page.
     */
    private String prevUrl = "";
    private String mShareDesc;   //分享页面的描述信息
    /**
     * True until the first onPageFinished, which uses it to record firstUrl.
     */
    private boolean isFirst;
    private boolean haveMenu;
    /**
     * Makes the description script run only on the first finished page; later pages change
     * mShareDesc only if they call showDesc themselves.
     */
    private boolean hasGetShareDesc;

    //记录是否为h5游戏设置过屏幕方向
    private boolean setScreenOrientation;

    /**
     * Both login dialogs are built once in doLogin and then reused; after login, onActivityResult
     * dismisses whichever one is showing.
     */
    private CustomAlertDialog otherAccountDialog;
    private CustomAlertDialog noLoginDialog;

    //h5游戏的退出游戏提示框
    private CustomAlertDialog exitGameDialog;

    //游戏是否全屏显示中
    private boolean isFullScreenNow;

    /**
     * Reads the intent, configures the view and its clients, adds the bridges for local or
     * token-host starts, and then loads the start URL. The JavaScript interfaces are added before
     * loadUrl because a WebView injects them on the next page load, so the first page can already
     * see them.
     */
    public void setupViews() {
        mToolbar = findViewById(R.id.rl_toolbar);

        mImageViewBack = (ImageView) findViewById(R.id.iv_toolbar_back);
        mTextViewBack = (TextView) findViewById(R.id.tv_toolbar_back);
        mTextViewClose = (TextView) findViewById(R.id.tv_toolbar_close);
        mImageViewMore = (ImageView) findViewById(R.id.iv_toolbar_more);

        mTextViewBack.setOnClickListener(this);
        mTextViewClose.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mImageViewMore.setOnClickListener(this);
        isFirst = true;
        context = this;
        mResIconUrl = getIntent().getStringExtra(EXTRA_RES_ICON_URL);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        firstUrl = mUrl;
        nowURL = mUrl;
        Log.d("WebNewActivity", "nowURL = " + nowURL);

        // Hides the toolbar early when the start URL is already a game page, before onPageStarted
        // gets as far as calling setFullScreen.
        if (isH5Game()) {
            //移除toolbar
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }

        }

        haveMenu = getIntent().getBooleanExtra(EXTRA_HAVE_MENU, true);
        if (!haveMenu) {
            mImageViewMore.setVisibility(View.GONE);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The loading view stays up until a page finishes; onPageFinished then hides it or turns
        // it into a network error.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();

        mProgressBar.setMax(100);

        mWebView = (WebView) findViewById(R.id.webView);

        if (getIntent().getBooleanExtra(EXTRA_CLEAN_COOKIE, false)) {
            cleanCookie();
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // The Web SQL databases and the geolocation permission store share one private app
        // directory.
        String dir = getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setGeolocationDatabasePath(dir);
        getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Lets HTTPS pages load some HTTP subresources, as the platform's compatibility mode
        // decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // PayHelper is given this view, and onPageFinished later runs its onResult script through
        // payHelper.webView.
        payHelper = new PayHelper(this, mWebView);
        mWebView.setWebChromeClient(mClient);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //通过js获取页面description，用于分享
                if (!hasGetShareDesc) {
                    // Passes the page's meta description to the getShareDesc bridge. If the page
                    // has no such meta tag, the script throws inside the page and showDesc is not
                    // called.
                    view.loadUrl("javascript:window.getShareDesc.showDesc(document.querySelector" +
                            "('meta[name=\"description\"]').getAttribute('content'));");
                    hasGetShareDesc = true;
                }

                super.onPageFinished(view, url);

                // The first finished page fixes firstUrl; each later page whose URL differs from
                // nowURL moves nowURL into prevUrl.
                if (!TextUtils.isEmpty(url)) {
                    if (isFirst) {
                        firstUrl = url;
                        isFirst = false;
                    } else if (!TextUtils.equals(url, nowURL)) {
                        prevUrl = nowURL;
                    }
                }

                // Pushes the page's cookies to persistent storage after each load.
                CookieSyncManager.getInstance().sync();
                // Asks the page to hand its body text to the android bridge's onResult. On pages
                // without that bridge the script fails inside the page and has no effect here.
                payHelper.webView.loadUrl("javascript:android.onResult(document.body.innerText);");

                // Without a network connection, the finished page is covered by the error view;
                // its retry button reloads nowURL.
                if (DeviceUtils.isNetworkConnected(WebNewActivity.this) && loadingView != null &&
                        mWebView != null) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showError(new NetworkError());
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (!TextUtils.isEmpty(url)) {
                    nowURL = url;
                }

                // Game pages get full screen and the float menu. The direction query parameter
                // picks the orientation: direction=0 locks landscape, while direction=1, any other
                // number or no parameter locks portrait.
                if (url.contains(H5_GAME_URL) || url.contains(H5_GAME_TEST_URL)) {
                    setFullScreen(true);
                    setFloatMenuVisible(true);

                    Uri uri = Uri.parse(url);
                    String dir = uri.getQueryParameter("direction");
                    //h5游戏没有传direction参数就默认竖屏
                    int d = 1;
                    if (!TextUtils.isEmpty(dir)) {
                        d = Integer.parseInt(dir);
                    }
                    if (d == 0) {
                        //横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        //竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // This flag lets the first non-game page hand the orientation back to the
                    // user's setting, once, without touching pages that never locked it.
                    setScreenOrientation = true;
                } else {
                    setFullScreen(false);
                    setFloatMenuVisible(false);

                    if (setScreenOrientation) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        setScreenOrientation = false;
                    }
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load, so a page with an SSL error is not
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                if (payHelper.shouldInterceptUrl(view, url)) {
                    return true;
                }
                try {
                    Uri uri = Uri.parse(url);
                    // Any scheme other than http, https, mqqopensdkapi or file goes to another
                    // app, e.g. a tel: link. If no app resolves it, the click is silently dropped.
                    if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())
                            && !"mqqopensdkapi".equals(uri.getScheme())
                            && !"file".equals(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        return true;
                    }
                    if ("mqqopensdkapi".equals(uri.getScheme())) {
                        AppUtils.openUri(context, uri);
                        return true;
                    }

                    String host = uri.getHost();

                    // Links ending in .apk go to whichever app resolves ACTION_VIEW for them, and
                    // are not loaded here.
                    if (url.endsWith(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else {
                        // Token-host links reload here with auth parameters and mHeader. Once the
                        // start page was bridged, links to any other host open outside the app
                        // instead of in this view; unbridged pages just follow the link.
                        if (host != null && isTokenHost(host)) {
                            view.loadUrl(getUrlWithToken(url), mHeader);
                        } else if (bridged && host != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else {
                            view.loadUrl(url);
                        }

                    }
                    return true;
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                return false;
            }

        });

        String host = Uri.parse(mUrl).getHost();
        String url = mUrl;
        if (mUrl.startsWith("file:///") ||
                host != null && isTokenHost(host)) {
            url = getUrlWithToken(url);
            // Headers are reset and, only when DiguaApp.spareFlag is set, filled with the user's
            // token and the API headers before the first load.
            mHeader.clear();
            if (DiguaApp.spareFlag) {
                mHeader.putAll(getHeader());
            }
            ForumJsInterface fji = new ForumJsInterface(this, this);
            fji.setShareListener(new ShareListener() {

                @Override
                public void onShareCompleted(boolean success, final String shareResName,
                                           final String type) {
                    if (success) {
                        ToastHelper.getInstance(DiguaApp.instance)
                                .showToast(R.string.tips_share_success, Toast.LENGTH_SHORT);
                        // post runs the script on the UI thread, where WebView methods must be
                        // called; the page's onShareCompleted receives the resource name and the
                        // type.
                        mWebView.post(new Runnable() {

                            @Override
                            public void run() {
                                mWebView.loadUrl(String.format("javascript:onShareCompleted(\"%s\", \"%s\");",
                                        shareResName, type));
                            }
                        });
                    } else {
                        ToastHelper.getInstance(DiguaApp.instance)
                                .showToast(R.string.tips_share_cancelled, Toast.LENGTH_SHORT);
                    }
                }
            });

            fji.setWechatBindListener(new WeChatLoginHelper.WechatBindListener() {

                @Override
                public void onError() {
                }

                @Override
                public void onComplete(WeChatBindInfo info) {
                    // After a WeChat bind completes, the current page is reloaded on the UI
                    // thread.
                    mWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            mWebView.reload();
                        }
                    });
                }
            });

            // Page scripts see these as AndroidClient and android; setting bridged makes
            // shouldOverrideUrlLoading send off-site links out of the app.
            mWebView.addJavascriptInterface(fji, "AndroidClient");
            mWebView.addJavascriptInterface(new PayBridge(WebNewActivity.this), "android");
            bridged = true;
        }

        //供页面回传分享描述
        mWebView.addJavascriptInterface(new InJavaScriptShareDesc(), "getShareDesc");

        // url is the tokenized form only for bridged starts. The retry button below reloads nowURL
        // instead, which is whatever onPageStarted saw last.
        loadUrl(url, mHeader);
        loadingView.setBtnOnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null && DeviceUtils.isNetworkConnected(WebNewActivity.this)) {
                    loadUrl(nowURL, mHeader);
                    loadingView.showLoading();
                } else {
                    DeviceUtils.showToast(WebNewActivity.this, getString(R.string.net_error));
                }
            }
        });
    }

    /**
     * Matches the domain exactly or a real subdomain: for domain d, host a.d matches, while host
     * xd fails because the suffix check includes the dot.
     */
    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Only HOST_DIGUA and HOST_HUHUVR accept subdomains; the numeric host and HOST_ACCOUNT must
     * match exactly. Callers check that the host is non-null first.
     */
    private static boolean isTokenHost(String host) {
        return isHostOf(host, HOST_DIGUA) || isHostOf(host, HOST_HUHUVR)
                || host.equals(HOST_DIGUA_174) || host.equals(HOST_ACCOUNT);
    }

    /**
     * Switches the window's fullscreen flag and the toolbar together, and records the state in
     * isFullScreenNow.
     */
    private void setFullScreen(boolean flag) {
        if (flag) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }

            //全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isFullScreenNow = true;
        } else {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.VISIBLE);
            }

            //取消全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isFullScreenNow = false;
        }
    }

    @Override
    public void doLogin() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                referUrl = mWebView.getUrl();
                final UserTO user =
                        UserDbHelper.getInstance(DiguaApp.instance).getLastLoginUser();
                // A user from an earlier login, together with AccountManager.isFirstLogin, brings
                // up the other-account prompt; otherwise the plain login prompt appears. Both
                // start LoginActivity with ACTION and request code 2010, which onActivityResult
                // handles.
                if (user != null && AccountManager.isFirstLogin(WebNewActivity.this)) {
                    if (otherAccountDialog == null) {
                        otherAccountDialog = new CustomAlertDialog(WebNewActivity.this);
                        otherAccountDialog.setTitle(R.string.dialog_title_tips);
                        otherAccountDialog.setMessageText(getString(R.string
                                .dialog_message_login_other_account, user.getUserName()));
                        otherAccountDialog.setCanceledOnTouchOutside(false);
                        otherAccountDialog.setPositiveButton(R.string.dialog_btn_login_other_account,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                WebNewActivity.this, LoginActivity.class);
                                        // IS_SHARE_LOGIN is the only difference between this
                                        // button's intent and the negative button's intent.
                                        intent.putExtra("ACTION", 2010);
                                        intent.putExtra("IS_SHARE_LOGIN", true);
                                        startActivityForResult(intent, 2010);
                                    }
                                });
                        otherAccountDialog.setNegativeButton(R.string.dialog_btn_try_again,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                WebNewActivity.this, LoginActivity.class);
                                        intent.putExtra("ACTION", 2010);
                                        startActivityForResult(intent, 2010);
                                    }
                                });

                        // Back on the dialog leaves a game page, but returns false so the dialog
                        // still handles the key its usual way.
                        otherAccountDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (isH5Game()) {
                                        closeH5Game();
                                    }
                                }

                                return false;
                            }
                        });
                    }

                    if (!otherAccountDialog.isShowing()) {
                        otherAccountDialog.show();
                    }
                } else {
                    if (noLoginDialog == null) {
                        noLoginDialog = new CustomAlertDialog(WebNewActivity.this);
                        noLoginDialog.setTitle(R.string.s_score_series_getdialog_title);
                        noLoginDialog.setMessage(R.string.s_score_series_getdialog_message);
                        noLoginDialog.setCanceledOnTouchOutside(false);
                        noLoginDialog.setPositiveButton(R.string.dialog_btn_login_n,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                WebNewActivity.this, LoginActivity.class);
                                        intent.putExtra("ACTION", 2010);
                                        startActivityForResult(intent, 2010);
                                    }
                                });
                        noLoginDialog.setNegativeButton(R.string.dialog_btn_try_negative,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining cancels the prompt, and on a game page it also
                                        // leaves the game, as the back key does.
                                        noLoginDialog.cancel();

                                        if (isH5Game()) {
                                            closeH5Game();
                                        }
                                    }
                                });

                        noLoginDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (isH5Game()) {
                                        closeH5Game();
                                    }
                                }

                                return false;
                            }
                        });
                    }

                    if (!noLoginDialog.isShowing()) {
                        noLoginDialog.show();
                    }
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // payHelper sees every result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        payHelper.onActivityResult(requestCode, data);
        switch (requestCode) {
            case 2010:
                // Reloads only after a successful login with a known referring page. Headers are
                // rebuilt with the new token. Pages under the kf host restart at that host's root,
                // token hosts and file pages reload the referrer with fresh parameters, and other
                // pages are left as they are.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(referUrl)) {
                    if (AccountManager.currentUser != null) {
                        if (otherAccountDialog != null && otherAccountDialog.isShowing()) {
                            otherAccountDialog.dismiss();
                        }
                        if (noLoginDialog != null && noLoginDialog.isShowing()) {
                            noLoginDialog.dismiss();
                        }

                        mHeader.clear();
                        mHeader.putAll(getHeader());
                        String referHost = Uri.parse(referUrl).getHost();
                        if (referUrl.startsWith("https://kf.site.example") ||
                                referUrl.startsWith("http://kf.site.example")) {
                            loadUrl(getUrlWithToken("https://kf.site.example/"), mHeader);
                        } else if (referUrl.startsWith("file:///") || referHost != null && isTokenHost(referHost)) {
                            loadUrl(getUrlWithToken(referUrl), mHeader);
                        }
                    }
                }
                // Cancelling login while on a game page leaves the game; isH5Game checks nowURL,
                // not referUrl.
                if (resultCode == Activity.RESULT_CANCELED && isH5Game()) {
                    closeH5Game();
                }
                break;
            // Turns the picked content URI into a file URI through FileUtil. When no path can be
            // resolved, null is delivered, which the page treats as a cancelled pick.
            case FILECHOOSER_REQUESTCODE:
                Uri uri = null;
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                if (uri != null) {
                    String path = FileUtil.getPathFromUri(this, uri);
                    if (!TextUtils.isEmpty(path)) {
                        uri = Uri.fromFile(new File(path));
                    } else {
                        uri = null;
                    }
                }

                // Exactly one pending callback is answered and then cleared; the multi-file
                // callback receives a one-element array or null.
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(uri);
                    mUploadFile = null;
                } else if (mUploadFileLOLLIPOP != null) {
                    Uri[] uris = null;
                    if (uri != null) {
                        uris = new Uri[1];
                        uris[0] = uri;
                    }
                    mUploadFileLOLLIPOP.onReceiveValue(uris);
                    mUploadFileLOLLIPOP = null;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While PayHelper.payFlag is set, leaving requires payHelper.confirmExit to return true.
        if (!PayHelper.payFlag || payHelper.confirmExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_new);
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Cookies are wiped on every destroy. The view is detached from its parent before destroy
        // and then set to null, so later null checks skip it.
        cleanCookie();
        if (manager != null) {
            manager.detachFloatView();
        }
        if (payHelper != null) {
            // Unregisters the receiver PayHelper holds and clears its activity reference.
            payHelper.activity.unregisterReceiver(payHelper.resultReceiver);
            payHelper.activity = null;
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * removeAllCookie clears cookies for every page in the app's WebViews, not only for this one.
     */
    private void cleanCookie() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Builds share parameters from nowURL, nowTitle and mShareDesc and hands them to ShareHelper
     * under this class's name. A title is cut at its first underscore: "Game_Site" is shared as
     * "Game".
     */
    private void initAndShare() {
        String url = nowURL;
        if (TextUtils.isEmpty(url)) {
            ToastHelper.getInstance(this).showToast(R.string.device_io_Error, Toast.LENGTH_SHORT);
            return;
        }

        ShareHelper shareHelper = ShareHelper.getInstance();
        PlatformParams params = new PlatformParams();
        params.setShareWxLinkUrl(url);

        // Without a resource icon, a fixed image URL is set and the app logo drawable is also
        // saved through ShareHelper.
        if (TextUtils.isEmpty(mResIconUrl)) {
            params.setShareimageUrl("https://img.android.site.example/android/new/game_image/74/374/icon.png");
            Drawable drawable = getResources().getDrawable(R.drawable.app_logo_diguafilm);
            shareHelper.saveDrawableForShare(params,drawable);
        } else {
            params.setShareimageUrl(mResIconUrl);
        }

        if("http://3g.site.example/gamelive/index.html".equals(url)) {
            params.setShareTitle(getString(R.string.djyou_gameLive));
            params.setShareResourceName(getString(R.string.djyou_gameLive));
            params.setShareContent(getString(R.string.share_content_gamelive));

        } else {
            if (TextUtils.isEmpty(nowTitle)) {
                params.setShareTitle(getString(R.string.share_default_content));
                params.setShareResourceName(getString(R.string.share_default_content));
            } else {
                if (nowTitle.contains("_")) {
                    String[] titles = nowTitle.split("_");
                    if (titles != null && titles.length > 0) {
                        params.setShareTitle(titles[0]);
                        params.setShareResourceName(titles[0]);
                    } else {
                        params.setShareTitle(nowTitle);
                        params.setShareResourceName(nowTitle);
                    }
                } else {
                    params.setShareTitle(nowTitle);
                    params.setShareResourceName(nowTitle);
                }
            }

            //论坛主页
            if (nowURL.startsWith("http://bbs.site.example/forum.php")) {
                params.setShareContent(getString(R.string.share_content_forum));
            //游戏专区
            } else if (nowURL.startsWith("http://3g.site.example/db/")) {
                if (!(TextUtils.isEmpty(mShareDesc))) {
                    //页面加载完成后由js调用showDesc()传入描述
                    params.setShareContent(mShareDesc);
                } else {
                    params.setShareContent(getString(R.string.share_content_gamedetail));
                }

            //论坛帖子
            } else if (nowURL.startsWith("http://bbs.site.example/thread")) {
                // Thread descriptions are cut at the first underscore like titles, e.g. "Post
                // text_Forum" shares "Post text"; with no description, a fixed string is used.
                if (!TextUtils.isEmpty(mShareDesc)) {
                    params.setShareContent(mShareDesc);
                    if (mShareDesc.contains("_")) {
                        String[] contents = mShareDesc.split("_");
                        if (contents != null && contents.length > 0) {
                            params.setShareContent(contents[0]);
                        } else {
                            params.setShareContent(mShareDesc);
                        }
                    } else {
                        params.setShareContent(mShareDesc);
                    }
                } else {
                    params.setShareContent(getString(R.string.share_content_thread));
                }
            } else {
                // For other pages the content is the page description, then the view's title, then
                // the default string.
                if (!TextUtils.isEmpty(mShareDesc)) {
                    params.setShareContent(mShareDesc);
                } else {
                    params.setShareContent(TextUtils.isEmpty(mWebView.getTitle()) ? getString(R.string.share_default_content) : mWebView.getTitle());
                }
            }
        }

        // Stored in paramsMap under the class name, so shareWithDefaultListener can find this same
        // entry.
        params.setShareType("share_type_webpage");
        shareHelper.paramsMap.put(WebNewActivity.class.toString(), params);
        shareHelper.shareWithDefaultListener(WebNewActivity.class.toString());
    }

    public void loadUrl(String url, HashMap<String, String> header) {
        mWebView.loadUrl(url, header);
    }

    /**
     * Sets three fixed query parameters, replacing existing values in place, and then lets
     * payHelper add the auth parameters. For example, page?mobile=1&x=2 becomes
     * page?mobile=2&x=2&oa_appid=...&_f=sdk before the auth step.
     */
    private String getUrlWithToken(String url) {
        Uri originUri = Uri.parse(url);
        originUri = appendQueryParameter(originUri, "oa_appid", "YOUR_OA_APP_ID");
        originUri = appendQueryParameter(originUri, "mobile", String.valueOf(2));
        originUri = appendQueryParameter(originUri, "_f", "sdk");
        Uri uri = payHelper.appendAuthParams(originUri);
        return uri.toString();
    }

    /**
     * The token goes under two header names when the user has one. API headers built for mUrl (the
     * start URL, not the current page) are added on top and can overwrite them. A failure there is
     * ignored, which leaves only the token headers.
     */
    private Map<String, String> getHeader() {
        HashMap<String, String> header = new HashMap<>();
        UserTO user = AccountManager.currentUser;
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            header.put("oa_at", user.getToken());
            header.put("Auth-Access-Token", user.getToken());
        }
        try {
            header.putAll(ApiContext.getInstance(getApplicationContext()).buildUrlHeaders(mUrl));
        } catch (Exception ignore) {
        }

        return header;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Uri appendQueryParameter(Uri uri, String key, String value) {
        Set<String> params = new LinkedHashSet<>(uri.getQueryParameterNames());
        Uri.Builder builder = uri.buildUpon();
        if (params.contains(key)) {
            builder = builder.clearQuery();
            for (String name : params) {
                builder.appendQueryParameter(name, name.equals(key) ? value : uri.getQueryParameter
                        (name));
            }
        } else {
            builder.appendQueryParameter(key, value);
        }
        return builder.build();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.iv_toolbar_back:
            case R.id.tv_toolbar_back:
                if (mWebView != null) {
                    if (nowURL.equals(firstUrl)) {
                        onBackPressed();
                    } else {
                        mWebView.goBack();
                    }
                }
                break;
            case R.id.tv_toolbar_close:
                onBackPressed();
                break;
            case R.id.iv_toolbar_more:
                if (mPopupWindowMore == null) {
                    boolean hasShare = (TextUtils.isEmpty(mUrl) || !mUrl.startsWith("file:///"));

                    mPopupWindowMore = new DropDownPopup(this, hasShare, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initAndShare();
                            mPopupWindowMore.dismiss();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openByBrowser();
                            mPopupWindowMore.dismiss();
                        }
                    });
                }
                mPopupWindowMore.showAnchored(mImageViewMore);
                break;

            default:
                break;
        }
    }

    private static final int FILECHOOSER_REQUESTCODE = 13520;

    /**
     * Created as a field initializer, so it already exists when setupViews installs it.
     */
    private WebChromeClient mClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            // The bar hides once progress reaches 100 and shows again for the next load.
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);

            // Icons are kept only for game pages, where the float menu's bottom row uses them as
            // shortcut images.
            if (view.getUrl().contains(H5_GAME_URL) || view.getUrl().contains(H5_GAME_TEST_URL)) {
                gameIcon = null;
                gameIcon = icon;
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            nowTitle = title;
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);

            if (view.getUrl().contains(H5_GAME_URL) || view.getUrl().contains(H5_GAME_TEST_URL)) {
                gameIconBackup = null;
                // Loads the touch icon at 100x100 into gameIconBackup. Returning true from
                // onResourceReady tells Glide the listener has used the bitmap, so the target is
                // not given it.
                Glide.with(WebNewActivity.this)
                        .load(url)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                       boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model,
                                                           Target<Bitmap> target, boolean
                                                                   isFromMemoryCache,
                                                           boolean isFirstResource) {
                                if (resource != null) {
                                    gameIconBackup = resource;
                                }
                                return true;
                            }
                        })
                        .into(100, 100);
            }
        }

        // These are not overrides: older WebView versions call them by name, so their signatures
        // must stay as they are. All of them end in the three-argument form.
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "*/*", "Filedata");
        }

        @SuppressWarnings("all")
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, "Filedata");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String
                capture) {
            // An earlier request still waiting is answered with null first, so the view is not
            // left waiting on it before the new callback takes its place.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
            }
            mUploadFile = uploadFile;
            showFileChooser(new String[]{acceptType});
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mUploadFileLOLLIPOP != null) {
                mUploadFileLOLLIPOP.onReceiveValue(null);
            }
            mUploadFileLOLLIPOP = filePathCallback;
            showFileChooser(fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null);
            // Returning true tells the view that this code will answer filePathCallback.
            return true;
        }
    };

    /**
     * With read permission, the chooser opens at once. Otherwise, if the system would show a
     * rationale for read or write storage, an explanation dialog leads to a write-storage request.
     * In every other case, and on any refusal, rejectAction shows a toast and answers the pending
     * callback with null.
     */
    private void showFileChooser(final String[] acceptTypes) {
        if (CancelDialogState.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startFileChooserIntent(acceptTypes);
            return;
        }
        final Runnable rejectAction = new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showToast(WebNewActivity.this, "游戏缺少读取外部储存权限，" +
                        "无法进行此操作");
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(null);
                    mUploadFile = null;
                } else if (mUploadFileLOLLIPOP != null) {
                    mUploadFileLOLLIPOP.onReceiveValue(null);
                    mUploadFileLOLLIPOP = null;
                }
            }
        };
        if (CancelDialogState.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || CancelDialogState.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionReasonDialog(this, new Runnable() {
                @Override
                public void run() {
                    String message = "当前应用缺少必要权限。\n请点击\"设置\"-\"权限\"打开所需权限。";
                    CancelDialogState.Builder permBuilder = new CancelDialogState.Builder();
                    permBuilder.context = WebNewActivity.this;
                    permBuilder.cancelable = false;
                    permBuilder.canceledOnTouchOutside = false;
                    permBuilder.negativeButton = "取消";
                    permBuilder.positiveButton = "确定";
                    permBuilder.color = Color.WHITE;
                    permBuilder.message = message;
                    permBuilder.negativeLabel = "取消";
                    permBuilder.positiveLabel = "确定";
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    final String rational = "游戏需要存储、设备信息等权限才能正常运行";
                    permBuilder.build().requestPermissions(rational, permissions, new CancelDialogState.Callback() {
                        @Override
                        public void callback(boolean success, boolean blocked) {
                            if (success) {
                                startFileChooserIntent(acceptTypes);
                            } else {
                                rejectAction.run();
                            }
                        }
                    });
                }
            }, rejectAction);
        } else {
            rejectAction.run();
        }
    }

    /**
     * The negative button runs rejectAction; any other button runs nextAction.
     */
    private void showPermissionReasonDialog(Activity activity, final Runnable nextAction, final Runnable rejectAction) {
        int emptyStringId = 0;
        PermissionDialogFragment.show(activity, emptyStringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    rejectAction.run();
                } else {
                    nextAction.run();
                }
            }
        });
    }

    private void startFileChooserIntent(String[] acceptTypes) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        String type = "*/*";
        if (acceptTypes != null && acceptTypes.length > 0) {
            if (acceptTypes.length == 1 && !TextUtils.isEmpty(acceptTypes[0])) {
                String[] subtype = acceptTypes[0].split(",");
                if (subtype.length == 1) {
                    type = subtype[0];
                } else {
                    i.putExtra(Intent.EXTRA_MIME_TYPES, subtype);
                }
            } else {
                i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
            }
        }
        i.setType(type);
        // The request code sends the result to the FILECHOOSER_REQUESTCODE branch of
        // onActivityResult.
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
    }

    /**
     * Opens nowURL in whichever app handles ACTION_VIEW; nothing happens if no app does.
     */
    private void openByBrowser() {
        if (!TextUtils.isEmpty(nowURL)) {
            Uri uri = Uri.parse(nowURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * On the root page the activity finishes, first opening MainActivity through UiHelper when
     * ActivityHolder reports it is not alive. Otherwise the view loads prevUrl.
     */
    private void closeH5Game() {
        if (nowURL.equals(firstUrl)) {
            if (!ActivityHolder.isActivityAlive(MainActivity.class.getName())) {
                UiHelper.openMainActivity(this, 0, 0);
            }
            finish();
        } else {
            if (mWebView != null) {
                loadUrl(prevUrl, mHeader);
            }
        }
    }

    /**
     * Depends on nowURL, so once navigation has begun it reflects the last started page, not the
     * intent URL.
     */
    private boolean isH5Game() {
        return nowURL.contains(H5_GAME_URL) || nowURL.contains(H5_GAME_TEST_URL);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
            if (isH5Game()) {
                showExitGameDialog(getString(R.string.dialog_title_tips),
                        getString(R.string.s_exit_game_tip),
                        getString(R.string.dialog_btn_login_other_account),
                        getString(R.string.dialog_btn_try_again));

                return true;
            } else if (nowURL.equals(firstUrl)) {
                onBackPressed();
                return true;
            } else if (payHelper.isOrderResultPage()) {
                return super.onKeyUp(keyCode, event);
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        payHelper.checkPendingOrder();
        super.finish();
    }

    /**
     * Creates and attaches the controller on the first show and keeps it afterwards; hiding also
     * closes its popup.
     */
    private void setFloatMenuVisible(boolean flag) {
        if (flag) {
            if (manager == null) {
                manager = new FloatMenuController(this);
                manager.attachFloatView();
                manager.listener = this;
            }
            if (manager.floatView != null) {
                manager.floatView.setVisibility(View.VISIBLE);
            }

        } else {
            if (manager != null && manager.floatView != null) {
                manager.dismissPopup();
                manager.floatView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadFinish() {
        if (manager != null) {
            manager.rowMid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.dismissPopup();
                    setResult(RESULT_OK);
                }
            });

            manager.rowTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.dismissPopup();
                    loadUrl(nowURL, mHeader);
                }
            });

            manager.rowBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.dismissPopup();
                    // A shortcut needs a title, a URL and at least one icon; the favicon is
                    // preferred over the touch icon.
                    if ((gameIcon == null && gameIconBackup == null) ||
                            TextUtils.isEmpty(nowTitle) || TextUtils.isEmpty(nowURL)) {
                        ToastHelper.getInstance(context)
                                .showToast(R.string.s_shortcout_homepage_err, Toast.LENGTH_SHORT);
                    } else {
                        AppUtils.addShortcut(WebNewActivity.this, nowTitle, nowURL, gameIcon == null ? gameIconBackup : gameIcon);
                        ToastHelper.getInstance(context)
                                .showToast(R.string.s_shortcout_homepage, Toast.LENGTH_SHORT);
                    }
                }
            });
        }

    }

    /**
     * Built once, so later calls ignore their arguments and show the same dialog with its first
     * texts. Fields are set directly, and the views are updated only if they already exist.
     */
    private void showExitGameDialog(String title, String message, String positiveText, String negativeText) {
        if (exitGameDialog == null) {
            exitGameDialog = new CustomAlertDialog(this);
            exitGameDialog.titleText = title;
            if (exitGameDialog.titleView != null) {
                exitGameDialog.titleView.setText(title);
            }
            exitGameDialog.messageText = message;
            if (exitGameDialog.messageView != null) {
                exitGameDialog.messageView.setText(message);
            }
            exitGameDialog.setCanceledOnTouchOutside(false);
            exitGameDialog.positiveText = positiveText;
            exitGameDialog.positiveListener =
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming dismisses the dialog and leaves the game through
                            // closeH5Game; the negative button only dismisses it.
                            exitGameDialog.dismiss();

                            closeH5Game();
                        }
                    };
            exitGameDialog.negativeText = negativeText;
            exitGameDialog.negativeListener =
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitGameDialog.dismiss();

                        }
                    };
        }

        if (!exitGameDialog.isShowing()) {
            exitGameDialog.show();
        }
    }

    //供h5页面调用，传desc
    public final class InJavaScriptShareDesc{

        /**
         * The annotation exposes showDesc to page scripts. It runs on a WebView background thread
         * and only stores the string, which initAndShare reads later.
         */
        @JavascriptInterface
        public void showDesc(String desc) {
            mShareDesc = desc;
        }
    }
}
