/*
 * Shows a forum page in a WebView and bridges it to the app's login and image picker. onCreateView
 * builds the view once, then configures JavaScript, a bridge named AndroidClient, a client that
 * sends links on other hosts to outside apps, and a chrome client for file choosing and progress.
 * onActivityCreated picks the start URL, clears cache and cookies and loads it. A page's file
 * request is kept as a pending callback until onActivityResult answers it. A login request records
 * the current page so a successful login can reload it with the account token added.
 */
package com.obmelin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.FileUtils;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.libcore.zip.DeviceCapability;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumFragment extends ResDetailBaseSlidFragment
        implements ForumJsInterface.LoginActor {

    public static final String PARAMS_FORUM_ID = "forumID";
    /**
     * The code fits in the low 16 bits, which are all that onActivityResult compares after
     * masking.
     */
    private static final int FILECHOOSER_REQUESTCODE = 13520;
    /**
     * find() is used with it, so a match may sit anywhere inside a longer URL.
     */
    private static final Pattern PATTERN_FORUM_URL = Pattern.compile(
            "\\bhttp://forum.example/forum.php\\?mod=forumdisplay&fid=\\d+");

    private WebView webview;
    /**
     * 返回之前对应的URL
     */
    private String referUrl;
    /**
     * Set only when the URL is built from the forum id rather than passed in.
     */
    private String forumUrl = "";
    private String mUrl;
    private View contentView;
    private long forumId;
    private ForumJsInterface mJsInterface;
    /**
     * At most one pending callback of each kind is held; each is answered once, with a URI or
     * null, and then dropped.
     */
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mUploadFileLOLLIPOP;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated, so the settings below are
        // applied again to the same WebView.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.forum_webview, null);
            webview = (WebView) contentView.findViewById(R.id.webview);
            progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        }

        progressBar.setMax(100);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        // These setters exist from Jelly Bean on, so older devices skip them.
        if (DeviceCapability.isJellyBeanOrLater()) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        mJsInterface = new ForumJsInterface(getActivity(), this);
        // The bridge gets this fragment as its LoginActor, so page script can reach doLogin.
        webview.addJavascriptInterface(mJsInterface, "AndroidClient");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                // A URL whose host differs from mUrl's, e.g. another.example while mUrl is on
                // forum.example, goes to an outside app; a URL with no host stays in the WebView.
                if (uri.getHost() != null && !uri.getHost().equals(Uri.parse(mUrl).getHost())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // With no app to handle it, the link is dropped, but true is still returned so
                    // the WebView does not load it either.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(intent);
                    return true;
                }
                webView.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new FileChooserWebChromeClient());
        // On reuse the cached view may still hang on its old container and must be detached before
        // it is returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Launched from the activity rather than the fragment; the result is matched by its low 16
        // bits in onActivityResult.
        getActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                FILECHOOSER_REQUESTCODE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle params = getArguments();
        // Arguments are required; a missing forum id reads as 0.
        forumId = params.getLong(PARAMS_FORUM_ID);
        mUrl = params.getString("requestUrl");
        // A passed requestUrl wins; otherwise the URL comes from the forum id and the user's
        // token, or an empty token when nobody is signed in.
        if (TextUtils.isEmpty(mUrl)) {
            getActivity();
            UserTO userTO = AccountManager.getUser();
            String oaAt = "";
            if (userTO != null) {
                oaAt = userTO.getToken();
            }
            mUrl = ApiRequests.buildForumUrl(forumId, oaAt);
            forumUrl = mUrl;
        }

        // Cached content and all cookies are cleared before the first load, so no earlier session
        // carries over.
        webview.clearCache(true);
        removeCookies();
        webview.loadUrl(mUrl);
    }

    // 删除cookie
    private void removeCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cm = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.removeAllCookies(null);
        } else {
            cm.removeAllCookie();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri imageUri = null;
        // Only the low 16 bits are kept, e.g. 13520 stays 13520, and this masked code is also what
        // super receives.
        int code = requestCode & 0xffff;
        switch (code) {
            case FILECHOOSER_REQUESTCODE:
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    imageUri = intent.getData();
                }
                // The picked content URI is turned into a file path and back into a file URI
                // before it is handed to the page.
                if (imageUri != null) {
                    String path = FileUtils.getPath(getActivity(),imageUri);
                    File file = new File(path);
                    imageUri = Uri.fromFile(file);
                }
                // Only one callback kind is answered; a null value tells the page that nothing was
                // chosen.
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(imageUri);
                    mUploadFile = null;
                } else if (mUploadFileLOLLIPOP != null) {
                    Uri[] results = null;
                    if (imageUri != null) {
                        results = new Uri[]{imageUri};
                    }
                    mUploadFileLOLLIPOP.onReceiveValue(results);
                    mUploadFileLOLLIPOP = null;
                }
                break;
            // The page reloads only after a successful login, and only if the recorded page shares
            // mUrl's host.
            case 2010:
                // returned from login
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(referUrl)
                        && TextUtils.equals(Uri.parse(referUrl).getHost(), Uri.parse(mUrl).getHost())) {
                    getActivity();
                    UserTO userTO = AccountManager.getUser();
                    String oaAt = "";
                    if (userTO != null) {
                        oaAt = userTO.getToken();
                    }
                    webview.loadUrl(getUrlWithToken(referUrl, oaAt));
                }
                break;
        }
        super.onActivityResult(code, resultCode, intent);
    }

    private final class FileChooserWebChromeClient extends WebChromeClient {

        /**
         * Older WebViews call these overloads by name; each one ends in the three-argument form
         * with default type and capture values.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "image/*", "Filedata");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, "Filedata");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // An earlier request still waiting is cancelled with null before the new callback
            // replaces it.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
            }
            mUploadFile = uploadFile;

            showFileChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mUploadFileLOLLIPOP != null) {
                mUploadFileLOLLIPOP.onReceiveValue(null);
            }
            // Returning true tells the WebView the app will answer this callback itself.
            mUploadFileLOLLIPOP = filePathCallback;
            showFileChooser();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Progress runs 0 to 100; the bar shows while loading and hides at 100.
            progressBar.setProgress(progress);
            progressBar.setVisibility(
                    progress < 100 ? View.VISIBLE : View.GONE
            );
        }

    }


    @Override
    public void onConnectChange() {
    }

    @Override
    public void doLogin() {
        // Bridge calls arrive off the UI thread, and getUrl must run on it, so the work is posted
        // to the WebView.
        webview.post(new Runnable() {

            @Override
            public void run() {
                // Kept so the result of the login can return to this page.
                referUrl = webview.getUrl();
                FileSizeFormatter.showLogin(getActivity());
            }
        });
    }

    @Override
    public boolean isScrollToTop() {
        // Both scroll checks always report true.
        return true;
    }

    @Override
    public boolean isScrollToBottom() {
        return true;
    }

    /**
     * Null or empty input is false without running the pattern.
     */
    private static boolean isForumUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Matcher matcher = PATTERN_FORUM_URL.matcher(url);
        return matcher.find();
    }

    private static String getUrlWithToken(String originUrl, String token) {
        Uri.Builder uriBuilder = Uri.parse(originUrl).buildUpon();
        uriBuilder.appendQueryParameter("oa_appid", "YOUR_OA_APP_ID");
        uriBuilder.appendQueryParameter("oa_at", token);
        uriBuilder.appendQueryParameter("mobile", "2");
        uriBuilder.appendQueryParameter("_f", "sdk");
        return uriBuilder.toString();
    }
}
