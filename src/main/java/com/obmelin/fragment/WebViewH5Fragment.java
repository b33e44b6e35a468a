/*
 * Runs an H5 game portal inside a WebView fragment. onCreateView inflates the layout once and
 * hands it to initView, which reads the start URL from preferences, configures the WebView and
 * loads the page; portal-domain and file URLs get token query parameters, auth headers and the
 * AndroidClient JavaScript bridge. The fields nowUrl, firstUrl and mHeader are shared by the page
 * callbacks, back handling, login results and ListParams events, and each of these rebuilds
 * headers or reloads from them. File uploads run from onShowFileChooser through the permission
 * check and chooser intent, and end in onActivityResult. EventBus registration in
 * onActivityCreated is paired with unregistration in onDestroyView.
 */
package com.obmelin.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import account.UserDbHelper;
import app.device.DeviceUtils;
import app.account.AccountManager;
import app.event.ListParams;
import app.ui.fragment.BaseStatusFragment;
import app.ui.fragment.PermissionDialogFragment;
import app.api2.ApiContext;
import app.ui.AppUtils;
import app.ui.CancelDialogState;
import app.ui.FileUtil;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import app.ui.detail.CustomAlertDialog;
import app.core.view.dialog.game.H5GameLauncher;

import com.android.volley.NetworkError;
import com.obmelin.DiguaApp;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.wechat.WeChatBindInfo;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.pullableview.DesignRefreshWebView;
import com.dorrevik.accountshare.UserTO;
import com.obmelin.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * h5游戏接入
 */
public class WebViewH5Fragment extends BaseStatusFragment implements ForumJsInterface.LoginActor {

    /**
     * Hosts matched by isDomainOrSubdomain, either exactly or as a subdomain, to decide which
     * pages get the token query parameters and the mHeader headers.
     */
    private static final String HOST_DIGUA = "portal.example";
    private static final String HOST_HUHUVR = "partner.example";
    /**
     * Matched as a plain substring of nowUrl in onBackPressed, like H5_URL_LOGIN, to send the user
     * back to the first page instead of stepping back in history.
     */
    private static final String DL_MAIN_URL = "x.portal.example";
    /**
     * Request code used with openH5GameForResult when the layout cannot be inflated; it is public
     * so the receiving activity can match it.
     */
    public static final int EXCEPTION_REQUEST_CODE = 256;
    /**
     * Request code for the file chooser intent, matched in onActivityResult to deliver the picked
     * file to the pending upload callback.
     */
    private static final int FILECHOOSER_REQUESTCODE = 0x34D0;
    private View mContentView;
    private DesignRefreshWebView mWebView;
    private SwipeRefreshLayout mRefreshLayout;
    private ProgressBar mProgressBar;
    private LoadingView loadingView;
    /**
     * Single-Uri upload callback; the permission fallback and onActivityResult check it before
     * mUploadFileLOLLIPOP and set it to null once answered.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Array upload callback stored by onShowFileChooser, pending until it is answered with the
     * chosen Uri or with null.
     */
    private ValueCallback<Uri[]> mUploadFileLOLLIPOP;
    /**
     * Headers sent with every header-needing load; refilled from getHeader at the first load,
     * after a successful login and on a matching ListParams event, and reused by pull-to-refresh
     * and the retry button.
     */
    private HashMap<String, String> mHeader = new HashMap<>();
    /**
     * Any link containing this text is handed to H5GameLauncher rather than loaded in this
     * WebView.
     */
    private static final String H5_URL_GAME = "h5sdk.portal.example";
    private static final String H5_URL = "https://h5.portal.example";//h5 url 主域名
    private static final String H5_URL_LOGIN = "oauth.portal.example/auth/goLogin.html";//h5 登录 url
    private CustomAlertDialog noLoginDialog;
    private CustomAlertDialog otherAccountDialog;
    /**
     * Page URL captured by doLogin so that a successful login can reload that same page with fresh
     * credentials.
     */
    private String referUrl;
    /**
     * firstUrl starts as the preference URL and is replaced by the first non-empty URL reported by
     * onPageFinished, that is after redirects; nowUrl follows every finished page.
     */
    private boolean isFirst = true;
    private String firstUrl;
    private String nowUrl;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Uri appendQueryParameter(Uri uri, String key, String value) {
        Uri ret = null;
        Set<String> names = new LinkedHashSet<String>(uri.getQueryParameterNames());
        Uri.Builder uriBuilder = uri.buildUpon();
        if (!names.contains(key)) {
            ret = uriBuilder.appendQueryParameter(key, value).build();
        } else {
            Uri.Builder b = uriBuilder.clearQuery();
            for (String n : names) {
                if (n.equals(key)) {
                    b.appendQueryParameter(n, value);
                } else {
                    b.appendQueryParameter(n, uri.getQueryParameter(n));
                }
            }

            ret = b.build();
        }
        return ret;
    }

    /**
     * Chrome client: page alerts become toasts, load progress drives the progress bar and refresh
     * spinner, and file inputs start the upload flow.
     */
    private WebChromeClient mClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
            // Shows a non-empty alert message as a toast and ignores any toast failure; cancelling
            // the result lets the page's alert call return, and returning true stops the WebView
            // from showing its own dialog.
            if (!TextUtils.isEmpty(message)) {
                ToastHelper toastHelper = ToastHelper.getInstance(mContext);
                try {
                    toastHelper.showToast(message, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                }
            }
            result.cancel();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress 100 marks the page as loaded, so the pull-to-refresh spinner stops and the
            // bar is hidden.
            if (newProgress == 100) {
                mRefreshLayout.setRefreshing(false);
            }
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An older pending request is answered with null before the new callback replaces it,
            // so it is not left open.
            if (mUploadFileLOLLIPOP != null) {
                mUploadFileLOLLIPOP.onReceiveValue(null);
            }
            mUploadFileLOLLIPOP = filePathCallback;

            String[] acceptTypes;
            // The page's accept types go to showFileChooser, which passes them on as the MIME
            // filter; returning true means this fragment will answer the callback.
            if (fileChooserParams != null) {
                acceptTypes = fileChooserParams.getAcceptTypes();
            } else {
                acceptTypes = null;
            }

            showFileChooser(acceptTypes);

            return true;
        }

    };

    /**
     * Removes every cookie from the shared CookieManager so the next portal load depends only on
     * the freshly built headers and query parameters. CookieSyncManager.getInstance throws unless
     * createInstance has run first.
     */
    private void cleanCookie() {
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Builds a new header map: the current user's non-empty token goes under two header names,
     * then the ApiContext headers for nowUrl are merged in, and any key they share overwrites the
     * token entry. nowUrl, not the target URL, is what ApiContext receives.
     */
    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<String, String>();
        getContext();
        // token
        UserTO userTO = AccountManager.currentUser;
        if (userTO != null && !TextUtils.isEmpty(userTO.getToken())) {
            header.put("oa_at", userTO.getToken());
            header.put("Auth-Access-Token", userTO.getToken());
        }
        // 其它header
        Map<String, String> otherHeader = ApiContext.getInstance(getContext()).buildUrlHeaders(nowUrl);
        header.putAll(otherHeader);
        return header;
    }

    /**
     * 拼接登陆信息
     */
    private String getUrlWithToken(String url) {
        Uri u = Uri.parse(url);
        u = appendQueryParameter(u, "oa_appid", "YOUR_OA_APPID");
        u = appendQueryParameter(u, "mobile", String.valueOf(2));
        u = appendQueryParameter(u, "_f", "sdk");
        return u.toString();
    }

    private void initView(View parent) {
        // Start URL from preferences, with H5_URL as the default; both nowUrl and firstUrl begin
        // with it.
        nowUrl = firstUrl = PreferenceUtil.getInstance(getContext()).prefs.getString("KEY_H5_MICRO_GAME_URL", H5_URL);
        mWebView = parent.findViewById(R.id.webview);
        mRefreshLayout = parent.findViewById(R.id.pull_refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the last finished page, and the token headers go only to
                // URLs that isNeedHeader accepts.
                if (isNeedHeader(nowUrl)) {
                    mWebView.loadUrl(nowUrl, mHeader);
                } else {
                    mWebView.loadUrl(nowUrl);
                }
            }
        });
        mProgressBar = parent.findViewById(R.id.progress);
        loadingView = parent.findViewById(R.id.fl_h5game_loading);

        // The loading view stays up until onPageFinished hides it or swaps it for a network error.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        mProgressBar.setMax(100);
        android.webkit.WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        mWebView.setScrollContainer(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(14);
        // One private app directory holds both the web database and the geolocation database.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setGeolocationDatabasePath(dir);
        getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 重写webviewclient
        mWebView.setWebChromeClient(mClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a non-empty URL updates the page tracking; isFirst makes firstUrl take the
                // first such URL just once.
                if (!TextUtils.isEmpty(url)) {
                    if (isFirst) {
                        firstUrl = url;
                        isFirst = false;
                    }
                    nowUrl = url;
                }
                // The loading view is hidden only when the network is connected and both views
                // still exist; otherwise it shows a network error with a retry button.
                if (DeviceUtils.isNetworkConnected(getContext()) && loadingView != null && mWebView != null) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showError(new NetworkError());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (TextUtils.isEmpty(url)) {
                        return true;
                    }

                    if (url.contains(H5_URL_GAME)) {
                        H5GameLauncher.openH5Game(getContext(), "", url);
                        return true;
                    }

                    Uri uri = Uri.parse(url);
                    if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())
                            && !"mqqopensdkapi".equals(uri.getScheme())
                            && !"file".equals(uri.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Without a matching activity the link is silently dropped, yet it is
                        // still reported as handled.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null)
                            startActivity(intent);
                        return true;
                    }

                    if ("mqqopensdkapi".equals(uri.getScheme())) {
                        AppUtils.openUri(getContext(), uri);
                        return true;
                    }

                    String h = uri.getHost();
                    if (url.endsWith(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null)
                            startActivity(intent);
                    } else if (h != null && (isDomainOrSubdomain(h, HOST_DIGUA) || isDomainOrSubdomain(h, HOST_HUHUVR))) {
                        view.loadUrl(getUrlWithToken(url), mHeader);
                    } else if ("file".equals(uri.getScheme())) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null)
                            startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when a step above throws; false lets the WebView load the URL
                // itself.
                return false;
            }
        });

        Uri firstUri = Uri.parse(firstUrl);
        String host = firstUri.getHost();// 取得host
        String currUrl = firstUrl;
        if (currUrl.startsWith("file:///") || (host != null && (isDomainOrSubdomain(host, HOST_DIGUA) || isDomainOrSubdomain(host, HOST_HUHUVR)))) {
            currUrl = getUrlWithToken(firstUrl);// 拼接登陆信息
            mHeader.clear();
            mHeader.putAll(getHeader());

            ForumJsInterface forumJsInterface = new ForumJsInterface(getContext(), this);
            // A successful WeChat bind reloads the current page, posted to the WebView's thread;
            // errors are ignored.
            forumJsInterface.setWechatBindListener(new WeChatLoginHelper.WechatBindListener<WeChatBindInfo>() {
                @Override
                public void onComplete(WeChatBindInfo info) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.reload();
                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
            mWebView.addJavascriptInterface(forumJsInterface, "AndroidClient");
        }
        mWebView.loadUrl(currUrl, mHeader);

        loadingView.setBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reloads nowUrl, or firstUrl when nowUrl is empty, and only
                // while the network is connected; offline it just shows a toast.
                if (mWebView != null && DeviceUtils.isNetworkConnected(getContext())) {
                    String url = nowUrl;
                    if (TextUtils.isEmpty(url)) {
                        url = firstUrl;
                    }
                    if (isNeedHeader(url)) {
                        mWebView.loadUrl(url, mHeader);
                    } else {
                        mWebView.loadUrl(url);
                    }
                    loadingView.showLoading();
                } else {
                    DeviceUtils.showShortToast(getContext(), getString(R.string.web_view_h5_fragment_short_toast));
                }
            }
        });
    }

    private boolean isNeedHeader(String url) {
        Uri firstUri = Uri.parse(url);
        String host = firstUri.getHost();// 取得host
        String currUrl = url;
        boolean needHeader = false;
        if (currUrl.startsWith("file:///") || (host != null && (isDomainOrSubdomain(host, HOST_DIGUA) || isDomainOrSubdomain(host, HOST_HUHUVR)))) {
            needHeader = true;
        }
        return needHeader;
    }

    private static boolean isDomainOrSubdomain(String host, String domain) {
        // The leading dot requires a real label boundary: "a.portal.example" matches
        // "portal.example", but "xportal.example" does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * The parameter holds the page's MIME accept types, not permission names. With read access
     * granted the chooser opens at once. If either read or write storage is reported denied, a
     * reason dialog offers to run PermissionRunnable with the same types, and cancelling runs the
     * fallback. Any other state runs the fallback directly.
     */
    private void showFileChooser(final String[] permissions) {
        final Runnable openGalleryRun;
        // Fallback: shows a toast and answers whichever upload callback is pending with null, so
        // the page's file input is not left waiting.
        openGalleryRun = () -> {
            DeviceUtils.showShortToast(getActivity(), "游戏缺少读取外部储存权限，无法进行此操作");
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            } else if (mUploadFileLOLLIPOP != null) {
                mUploadFileLOLLIPOP.onReceiveValue(null);
                mUploadFileLOLLIPOP = null;
            }
        };
        if (CancelDialogState.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startFileChooserIntent(permissions);
        } else if (CancelDialogState.isPermissionDenied(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                || CancelDialogState.isPermissionDenied(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Runnable require = new PermissionRunnable(WebViewH5Fragment.this, permissions, openGalleryRun);
            showPermissionReasonDialog(getActivity(), require, openGalleryRun);
        } else {
            openGalleryRun.run();
        }

    }

    private void showPermissionReasonDialog(Activity activity, final Runnable openGalleryRun, final Runnable cancelRun) {
        // Only the negative button cancels; any other button runs the first runnable, which
        // showFileChooser passes as the permission request.
        PermissionDialogFragment.show(activity, 0, (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    cancelRun.run();
                    break;
                default:
                    openGalleryRun.run();
                    break;
            }
        });
    }

    final void startFileChooserIntent(String[] permissions) {
        // */*里也包含了视频等其他格式的文件，故设置MIME_TYPE过滤之
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);// 设置必须是能打开文件的类型中
        String type = "*/*";
        if (permissions != null && permissions.length > 0) {
            if (permissions.length == 1 && !TextUtils.isEmpty(permissions[0])) {
                String permissionLine = permissions[0];// 一行字符串表示
                String[] permissionArray = permissionLine.split(",");
                if (permissionArray.length == 1) {
                    type = permissionArray[0];
                } else {
                    chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, permissionArray);
                }
            } else {
                chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, permissions);
            }
        }
        chooserIntent.setType(type);// 设置必须是能打开文件的类型中的类型
        startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"),
                FILECHOOSER_REQUESTCODE);
    }

    @Override
    public void doLogin() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                referUrl = mWebView.getUrl();
                UserTO userTO;
                if ((userTO = UserDbHelper.getInstance(DiguaApp.instance).getLastLoginUser()) != null && AccountManager.isFirstLogin(getContext())) {
                    // Each dialog is built once and reused, so the user name in the share message
                    // is the one from the first call; the isShowing check keeps repeated requests
                    // from stacking dialogs.
                    if (otherAccountDialog == null) {
                        otherAccountDialog = new CustomAlertDialog(getContext());
                        otherAccountDialog.setTitle(R.string.share_account_login_title);
                        otherAccountDialog.setMessageText(getContext().getString(R.string.share_account_login_message, userTO.getUserName()));
                        otherAccountDialog.setPositiveButton(R.string.share_account_login_use, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                intent.putExtra("ACTION", 2010);
                                intent.putExtra("IS_SHARE_LOGIN", true);
                                startActivityForResult(intent, 2010);
                            }
                        });
                        otherAccountDialog.setNegativeButton(R.string.share_account_login_other, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                intent.putExtra("ACTION", 2010);
                                startActivityForResult(intent, 2010);
                            }
                        });
                    }

                    if (!otherAccountDialog.isShowing()) {
                        otherAccountDialog.show();
                    }
                } else {
                    if (noLoginDialog == null) {
                        noLoginDialog = new CustomAlertDialog(getContext());
                        noLoginDialog.setTitle(R.string.h5_login_required_title);
                        noLoginDialog.setMessage(R.string.h5_login_required_message);
                        noLoginDialog.setPositiveButton(R.string.login_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                intent.putExtra("ACTION", 2010);
                                startActivityForResult(intent, 2010);
                            }
                        });
                        noLoginDialog.setNegativeButton(R.string.follow_manager_progress_dialog_negative_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                noLoginDialog.dismiss();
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

    /**
     * Set by onCreateView when the layout fails to inflate; in that case the game opens through
     * H5GameLauncher and this fragment shows only an empty TextView.
     */
    private boolean hasWebException;

    public boolean hasWebException() {
        return hasWebException;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for ListParams events, which onEventMainThread handles; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2010:
                //如果是h5游戏登录
                if (mWebView != null && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(referUrl)) {
                    cleanCookie();
                    mHeader.clear();
                    mHeader.putAll(getHeader());
                    if (isNeedHeader(referUrl)) {
                        mWebView.loadUrl(getUrlWithToken(referUrl), mHeader);
                    }
                }
                break;
            case FILECHOOSER_REQUESTCODE:
                Uri selectedUri = null;
                // A cancelled chooser or missing data delivers null; a Uri that FileUtil cannot
                // turn into a path also becomes null.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    selectedUri = null;//用户取消选择
                } else {
                    selectedUri = data.getData();//获取用户选择文件的URI
                }
                if (selectedUri != null) {
                    String path = FileUtil.getPathFromUri(getContext(), selectedUri);
                    if (TextUtils.isEmpty(path)) {
                        selectedUri = null;//URI不能转换成文件路径
                    } else {
                        selectedUri = Uri.fromFile(new File(path));
                    }
                }

                // Only one pending callback is answered, and it is cleared so a later chooser
                // starts fresh.
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(selectedUri);
                    mUploadFile = null;
                } else if (mUploadFileLOLLIPOP != null) {
                    mUploadFileLOLLIPOP.onReceiveValue(selectedUri != null ? new Uri[]{selectedUri} : null);
                    mUploadFileLOLLIPOP = null;
                }
                break;
            case 3000:
                if (resultCode == Activity.RESULT_OK) {
                    if (mWebView != null) {
                        WebBackForwardList backItemList = mWebView.copyBackForwardList();
                        // Calls goBack once per history entry to walk the WebView back toward the
                        // start of its history.
                        for (int i = 0; i < backItemList.getSize(); i++) {
                            mWebView.goBack();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Depends on nowUrl and firstUrl set by initView. On the first page it returns true and leaves
     * the WebView alone; on a login or main-portal page it reloads the tokenised first page;
     * elsewhere it steps back in history. Both of the last two cases return false.
     */
    public boolean onBackPressed() {
        if (nowUrl.equals(firstUrl)) {
            return true;
        } else if (nowUrl.contains(H5_URL_LOGIN) || nowUrl.contains(DL_MAIN_URL)) {
            mWebView.loadUrl(getUrlWithToken(firstUrl), mHeader);
            return false;
        } else {
            if (mWebView != null) {
                mWebView.goBack();
            }
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is built once and kept for the fragment's lifetime, so later calls
        // reuse the same WebView and its page.
        if (mContentView == null) {
            try {
                mContentView = inflater.inflate(R.layout.fragment_web_view_h5, container, false);
                hasWebException = false;
            } catch (Exception e) {
                // If inflation throws, the game opens instead through H5GameLauncher with the
                // preference URL and EXCEPTION_REQUEST_CODE, and initView is never run.
                mContentView = new TextView(mContext);
                hasWebException = true;
                H5GameLauncher.openH5GameForResult(getActivity(), "",
                        PreferenceUtil.getInstance(getContext()).prefs.getString("KEY_H5_MICRO_GAME_URL", H5_URL),
                        EXCEPTION_REQUEST_CODE);
                return mContentView;
            }
            initView(mContentView);
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        // A reused view may still belong to the previous container, so it is detached before it is
        // returned for attachment again.
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Cookies are cleared and the WebView is detached from its parent before destroy; nulling
        // the field makes the later null checks skip it.
        cleanCookie();
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus delivers ListParams on the main thread. Only the field combinations tested here
     * trigger the handling: cookies are cleared, headers rebuilt, and the current page reloads
     * with token parameters when it needs headers.
     */
    public void onEventMainThread(ListParams event) {
        if ((event.startPos == 256 && event.marginEnd == 512)
                || event.startPos == 257) {
            cleanCookie();
            if (null != mWebView && !TextUtils.isEmpty(nowUrl)) {
                mHeader.clear();
                mHeader.putAll(getHeader());
                if (isNeedHeader(nowUrl)) {
                    mWebView.loadUrl(getUrlWithToken(nowUrl), mHeader);
                }
            }
        }
    }
}
