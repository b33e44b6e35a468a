/*
 * Shows one news item inside a WebView by first loading a bundled HTML shell and then filling it
 * with markup built on the device. When the shell page finishes loading, the web client starts the
 * article request, and for a logged-in user also a favorite-state query. The article callback then
 * calls renderContent, which joins the header, body, hot comments and game ads into one HTML
 * string and injects it through JavaScript. Links are followed inside the same WebView, and the
 * "dj" bridge is attached only while the shell page is current. Taps, the popups and the
 * fullscreen-video client drive favorites, sharing, comments, font size, brightness and the
 * sliding top and bottom bars, with settings kept in preferences.
 */
package com.obmelin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.animation.ObjectAnimator;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.api2.ApiContext;
import app.download.model.DownloadState;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.original.detail.HotCommentHtmlBuilder;
import app.backup.task.DownloadStateTracker;
import app.ui.callbacks.NewsDetailCallback2;
import app.ui.callbacks.NewsDetailRefreshClickListener2;
import app.ui.callbacks.NewsDetailResponseListener;
import app.ui.callbacks.NewsDetailScrollListener2;
import app.ui.callbacks.NewsLikeStateRunnable;
import app.ui.callbacks.NewsTypeToken;
import app.ui.detail.BrightnessPopup;
import app.ui.detail.DropDownPopup;
import app.geetest.UiHelper;
import app.ui.AdvGameListHtml;
import app.ui.AppUtils;
import app.ui.BrightnessController;
import app.ui.NewsHtmlBuilder;
import app.ui.PreferenceUtil;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.VideoHeaderHtml;
import app.util.StringUtils;
import app.device.DeviceUtils;
import com.obmelin.R;
import com.obmelin.provider.StatusUris;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.AdvBannerTO;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.ContextInitActivityTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.ObservableWebView;
import com.obmelin.util.NewsDetailJS;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.sharesdk.PlatformParams;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in public fields, and helper objects such as the refresh, scroll, response and
 * like-state listeners are constructed with this activity.
 */
public class NewsDetailNewActivity
        extends BaseWebActivity
        implements View.OnClickListener {
    public Context context;
    /**
     * Read from the "id" extra and sent as the resource id in the article, favorite and comment
     * calls.
     */
    public long newsId;
    public long gameId;
    /**
     * Comes from the "resType" extra and defaults to -1. A value of zero or less makes
     * loadNewsDetail derive it from defaultResourceType and write the result back here.
     */
    public long resourceType;
    /**
     * Comes from the extra named "resourceType" and defaults to 5. It is sent as gameType and
     * picks the endpoint when resourceType is unset.
     */
    public long defaultResourceType;

    public Gson gson;
    public AdvInfoTO advInfo;
    /**
     * toggleCollect, the share action and onStatusChanged read this field, and each returns or
     * skips its work while it is null.
     */
    public NewsTO news;
    public boolean pendingLoad = true;
    public int scrollState = 0;

    public PreferenceUtil preferences;
    public BrightnessPopup fontSizePopup;
    public BrightnessController brightnessHelper;
    /**
     * Chooses between the remove-favorite and add-favorite URL in toggleCollect. It flips only
     * after a response whose code is not 403, 500 or 501.
     */
    public boolean favorited;
    /**
     * Set by a collect tap so that a successful login result for request 2010 re-runs
     * toggleCollect in onActivityResult.
     */
    public boolean loginRequested;

    public DropDownPopup sharePopup;
    /**
     * The second share-popup action opens this URL in an external viewer when it is non-empty.
     */
    public String shareUrl;
    /**
     * Set only when a stored ContextInitActivityTO exists, so the comment screens may receive null
     * here.
     */
    public String commentHint;


    public FrameLayout videoContainer;
    public FrameLayout webContainer;
    public LinearLayout bottomBar;
    public TextView commentInput;
    public WebView webView;
    public LoadingView loadingView;
    public ImageView collectButton;
    public ImageView shareButton;
    public View topBar;
    public ImageView backButton;
    public TextView closeText;
    public TextView commentCountView;

    /**
     * Positions 0, 1 and 2 call the small, normal and big size functions in the page. Every
     * position, including others, is saved as "font_size", which renderContent later reads with
     * default 1.
     */
    public BrightnessPopup.FontSizeListener fontSizeListener = new BrightnessPopup.FontSizeListener() {
        public void onSelect(int position) {
            switch (position) {
            case 0:
                evaluateJs("showSmallSize()");
                break;
            case 1:
                evaluateJs("showNormalSize()");
                break;
            case 2:
                evaluateJs("showBigSize()");
                break;
            default:
                break;
            }
            StringUtils.putInt(preferences.prefs, "font_size", position);
            fontSizePopup.dismiss();
        }
    };

    /**
     * Built by loadNewsDetail. Both comment buttons read the article title from its result, so
     * they do nothing until it holds a NewsTO with a title.
     */
    public TypedRequest<DGBaseTO<NewsTO>> newsRequest;

    public FullscreenChromeClient chromeClient = null;
    /**
     * Non-null exactly while a fullscreen video view replaces the page content. onBackPressed and
     * the chrome client branch on it.
     */
    public View customView = null;
    public WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Lower bound for a brightness value to be saved. onStart treats the stored default -1 as
     * "nothing saved".
     */
    public static final int ZERO_VALUE = 0;
    public int unusedFlag;
    /** Scroll distance after which the bars hide or show again (the action bar height). */
    public int loginState;

    /**
     * Article width in dp that is handed to NewsHtmlBuilder. For example, a screen 1080 px wide
     * with no padding or margins at density 3.0 gives 1080 / 3.0 = 360.
     */
    public int contentWidthDp = 0;
    /**
     * Snapshot of AccountManager.currentUser taken in onCreate. toggleCollect refreshes it when
     * someone is logged in.
     */
    public UserTO user = null;
    /**
     * Exposed to page scripts as "dj". renderContent pushes the article and ad games into it
     * before filling the page.
     */
    public NewsDetailJS jsBridge;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.news_detail_title);
        setContentView(R.layout.activity_news_detail_new);
        context = this;
        // getExtras() returns null when the intent carries no extras, so launching without them
        // throws NullPointerException on these reads.
        newsId = getIntent().getExtras().getLong("id");
        resourceType = getIntent().getExtras().getLong("resType", -1);
        defaultResourceType = getIntent().getExtras().getLong("resourceType", 5);
        gameId = getIntent().getExtras().getLong("gameId");
        preferences = PreferenceUtil.getInstance(this);
        brightnessHelper = BrightnessController.getInstance(this);
        // loginState actually receives the action bar height here.
        loginState = UiUtils.getActionBarHeight(this);
        gson = new Gson();

        fontSizePopup = new BrightnessPopup(this);
        user = AccountManager.currentUser;

        topBar = findViewById(R.id.news_detail_top_bar);
        backButton = (ImageView) findViewById(R.id.news_detail_back);
        closeText = (TextView) findViewById(R.id.news_detail_close);
        collectButton = (ImageView) findViewById(R.id.news_detail_collect);
        shareButton = (ImageView) findViewById(R.id.news_detail_share);
        closeText.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        videoContainer = (FrameLayout) findViewById(R.id.news_detail_video_container);
        webContainer = (FrameLayout) findViewById(R.id.news_detail_web_container);
        bottomBar = (LinearLayout) findViewById(R.id.news_detail_bottom_bar);
        commentInput = (TextView) findViewById(R.id.news_detail_comment_input);
        webView = (WebView) findViewById(R.id.news_detail_web_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The spinner stays visible until renderContent hides it after the page has been filled.
        // Its retry button is handled by NewsDetailRefreshClickListener2.
        loadingView.showLoading();
        loadingView.setBtnOnClick(new NewsDetailRefreshClickListener2(this));
        commentCountView = (TextView) findViewById(R.id.news_detail_comment_count);
        // Subtracts the WebView's own padding and horizontal margins from the screen width, then
        // converts pixels to dp with the display density.
        int horizontalMargin = 0;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView
                .getLayoutParams();
        if (lp != null) {
            horizontalMargin = lp.leftMargin + lp.rightMargin;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        contentWidthDp = dm.widthPixels - webView.getPaddingLeft()
                - webView.getPaddingRight() - horizontalMargin;
        contentWidthDp = (int) (contentWidthDp / dm.density);

        // JavaScript must be on because all article content and every state update reach the page
        // through javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The clients and the "dj" bridge are registered before loadUrl. Otherwise the shell's
        // onPageFinished, which starts the article request, would not reach DetailWebViewClient.
        webView.setWebViewClient(new DetailWebViewClient());

        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        jsBridge = new NewsDetailJS(this);
        webView.addJavascriptInterface(jsBridge, "dj");
        webView.setWebViewClient(new DetailWebViewClient());
        webView.loadUrl("file:///android_asset/original_detail.html");

        findViewById(R.id.news_detail_comment_button).setOnClickListener(this);
        findViewById(R.id.news_detail_input_bar).setOnClickListener(this);
        this.findViewById(R.id.news_detail_share_button).setOnClickListener(this);

        // The same popup hosts both the font-size choices and the brightness seek bar.
        fontSizePopup.fontSizeListener = fontSizeListener;
        BrightnessSeekListener brightnessSeekListener = new BrightnessSeekListener();
        fontSizePopup.brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekListener);
        ((ObservableWebView) webView).setOnScrollChangedCallback(new NewsDetailScrollListener2(this));

        // Sets both bars' translationY back to 0 so they start fully visible.
        showBars();
        Object obj = PreferenceUtil.getInstance(this).getObject("key_comment_activity",
                ContextInitActivityTO.class);
        if (obj != null) {
            ContextInitActivityTO contextInitActivity = (ContextInitActivityTO) obj;
            // Uses the stored info text as the comment hint, falling back to the default hint
            // string when that text is empty.
            commentInput.setHint(TextUtils.isEmpty(contextInitActivity.getInfoCon()) ? getResources().getString(R.string.news_detail_comment_hint) : contextInitActivity.getInfoCon());
            commentHint = TextUtils.isEmpty(contextInitActivity.getInfoCon()) ? getResources().getString(R.string.news_detail_comment_hint) : contextInitActivity.getInfoCon();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView before destroying it and sets the field to null. evaluateJs then
        // becomes a no-op for callbacks that arrive late.
        if (webView != null) {
            webView.removeAllViews();
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Brightness is applied on every progress change but saved only when the drag ends.
     */
    public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brightnessHelper.setScreenBrightness(NewsDetailNewActivity.this, progress);

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            setBrightnessPreference(seekBar.getProgress());
        }

        private void setBrightnessPreference(int brightness) {
            // Negative progress is never stored, which keeps the -1 "unset" default meaningful in
            // onStart.
            if (brightness >= ZERO_VALUE) {
                StringUtils.putInt(preferences.prefs, "key_org_detail_brightness", brightness);
            }
        }
    }

    public class DetailWebViewClient
            extends WebViewClient {

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Only the bundled shell page starts requests. Pages reached through links finish
            // without refetching.
            if ("file:///android_asset/original_detail.html".equals(url)) {
                // loadNewsDetail runs first because it may rewrite resourceType, and the favorite
                // query below then sends the rewritten value.
                loadNewsDetail(NewsDetailNewActivity.this);
                // The favorite query is sent only for a user with a non-zero mid, and
                // NewsDetailResponseListener handles its reply.
                if ((user != null) && (0 != user.getMid())) {
                    String favoriteUrl = ApiUrls.getQueryFavoriteUrl();
                    // The cast requires getOptionalPagedParams to return a HashMap, or a
                    // ClassCastException follows.
                    Map<String, String> params = (HashMap<String, String>) ApiUrls.getOptionalPagedParams(false);
                    String token = user.getToken();
                    params.put("token", token);
                    params.put("resourceType", Long.toString(resourceType));
                    params.put("resourceId", Long.toString(newsId));
                    params.put("mid", Long.toString(user.getMid()));
                    TypedRequest<DGRespTO> typedRequest = new TypedRequest(getApplicationContext(), favoriteUrl, params, DGRespTO.class);
                    typedRequest.addListener(new NewsDetailResponseListener(NewsDetailNewActivity.this, getApplicationContext()));
                    typedRequest.reload();
                }
                evaluateJs("loadNewsDetailImgCentenrJS()");
            }
        }

        /**
         * Returning true keeps every navigation in this WebView. URLs containing "tel:" are
         * consumed without loading anything.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.contains("tel:")) {
                // The bridge is attached only for the shell page and removed for any other page,
                // so external pages cannot call "dj".
                if (isDetailPage(url)) {
                    view.addJavascriptInterface(jsBridge, "dj");
                } else {
                    view.removeJavascriptInterface("dj");
                }
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Exact string match, so a shell URL carrying a query or fragment counts as another page.
     */
    private static boolean isDetailPage(String url) {
        return "file:///android_asset/original_detail.html".equals(url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 is the default when nothing has been saved, so only a value that was stored earlier
        // is applied.
        int mBrightness = preferences.prefs.getInt("key_org_detail_brightness", -1);
        if ((mBrightness != -1) && (mBrightness >= 0)) {
            brightnessHelper.setScreenBrightness(this, mBrightness);
        }
    }

    /**
     * Runs the script in whatever page is current, so calls made while a linked page is showing go
     * to that page.
     */
    public void evaluateJs(String scripts) {
        if (webView != null) {
            webView.loadUrl("javascript:" + scripts);
        }
    }

    /**
     * Picks the endpoint from resourceType when it is positive: 10 uses the individual URL, 12 the
     * netgame URL and 3 the game URL, and any other positive value leaves the URL empty. When
     * resourceType is zero or less, defaultResourceType 5 sets it to 12 and 1 sets it to 3. For
     * example, with no "resType" extra and "resourceType" 5, the type becomes 12 and the request
     * sends id, gameId and gameType=5.
     */
    public static void loadNewsDetail(NewsDetailNewActivity activity) {
        String url = "";
        Map<String, String> params = new HashMap();
        if (activity.resourceType > 0L) {
            if (activity.resourceType == 10)
                url = StringUtils.formatWithUri(app.api2.ApiUrls.NEWS_DETAIL_INDIVIDUAL,
                        app.api2.ApiUrls.encryptedApiUri);
            else if (activity.resourceType == 12) {
                url = ApiUrls.getNewsDetailNetgameUrl();
            } else if (activity.resourceType == 3) {
                url = ApiUrls.getNewsDetailGameUrl();
            }
        } else if (activity.defaultResourceType == 5) {
            activity.resourceType = 12;
            url = ApiUrls.getNewsDetailNetgameUrl();
        } else if (activity.defaultResourceType == 1) {
            activity.resourceType = 3;
            url = ApiUrls.getNewsDetailGameUrl();
        }
        params.put("id", String.valueOf(activity.newsId));
        // Type 10 sends only the id; every other type also sends gameId and gameType.
        if (activity.resourceType != 10) {
            params.put("gameId", String.valueOf(activity.gameId));
            params.put("gameType", String.valueOf(activity.defaultResourceType));
        }

        // The reflected generic type lets the request deserialize DGBaseTO<NewsTO> rather than a
        // raw DGBaseTO.
        Type t = new NewsTypeToken(activity).getType();

        activity.newsRequest = new TypedRequest<DGBaseTO<NewsTO>>(activity, url, params, t);
        activity.newsRequest.addListener(new NewsDetailCallback2(activity, activity.getApplicationContext()));
        activity.newsRequest.reload();
    }

    /**
     * Builds the page in this order: a top spacer, the header, the body, hot comments, game ads
     * and a bottom spacer. It then injects the result and refreshes download labels. It needs a
     * non-null news, while advInfo may be null.
     */
    public static void renderContent(NewsDetailNewActivity activity, NewsTO news, AdvInfoTO advInfo) {
        if (news.getCommentsCount() > 0) {
            activity.commentCountView.setVisibility(View.VISIBLE);
            activity.commentCountView.setText(String.valueOf(news.getCommentsCount()));
        } else {
            activity.commentCountView.setVisibility(View.GONE);
        }
        // The share button is hidden when there is no share URL and is not shown again here.
        if (TextUtils.isEmpty(news.getShareUrl())) {
            activity.shareButton.setVisibility(View.INVISIBLE);
        }

        StringBuffer sb = new StringBuffer();
        // The spacer equals the top bar height in CSS pixels. For example, a bar 144 px tall at
        // density 3.0 gives "48px".
        String blank = String.format("<div style=\"background:%s;height:%s;\"></div>", "#ffffff",
                (int) (activity.topBar.getHeight() / activity.context.getResources().getDisplayMetrics().density) + "px");
        sb.append(blank);


        // The header builder receives the top bar height in raw pixels, not converted to dp.
        VideoHeaderHtml headerBuilder = new VideoHeaderHtml(activity.context, true, true,
                false, activity.topBar.getHeight(),
                news.getTitle(), news.getAuthor(), news.getPublishDate(), news.getReadTimes(),
                news.getKeyword(), news.getResourceId());
        List<AdvBannerTO> bannerList;
        // Only the first banner is used, and only when the list is non-empty.
        if ((null != advInfo) && (null != advInfo.getAdvBannerList()) && !advInfo.getAdvBannerList().isEmpty()) {
            bannerList = advInfo.getAdvBannerList();
            headerBuilder.banner = bannerList.get(0);
        }
        sb.append(headerBuilder.build());

        // Default 1 matches the "normal" position of fontSizeListener, so a user who never picked
        // a size gets normal text.
        int size = activity.preferences.prefs.getInt("font_size", 1);
        NewsHtmlBuilder builder = new NewsHtmlBuilder(activity.getApplicationContext(),
                activity.contentWidthDp, news, size, activity.newsId, activity.resourceType);
        sb.append(builder.build());
        // The hot-comment section is added only when the article carries at least one comment.
        if ((news.getComments() != null) && (news.getComments().size() > 0)) {
            HotCommentHtmlBuilder hotCommentHtmlBuilder = new HotCommentHtmlBuilder(activity.getApplicationContext(), activity.newsId, activity.resourceType, news.getTitle(), news.getComments());
            sb.append(hotCommentHtmlBuilder.build());
        }

        // advGameList stays null when advInfo or its list is missing. An empty list is still
        // passed to the bridge but adds no HTML.
        List<AdvGameTO> advGameList = null;
        if ((null != advInfo) && (null != advInfo.getAdvGameTOList())) {
            advGameList = advInfo.getAdvGameTOList();
            if (!advGameList.isEmpty()) {
                AdvGameListHtml gameListBuilder = new AdvGameListHtml(activity.getApplicationContext(), advInfo.getAdvGameTOList());
                sb.append(gameListBuilder.build());
            }
        }

        activity.jsBridge.updateData(news, advGameList);

        // "%d%%" renders as "100%", giving a white spacer that is full width and 48px high.
        blank = String.format("<div style=\"width:%d%%; height:%dpx;background-color:#ffffff;\"></div>", 100, 48);
        sb.append(blank);
        Map<String, String> contentMap = new HashMap();
        contentMap.put("data", sb.toString());
        // Gson wraps the HTML as {"data": ...} and escapes quotes, newlines and HTML characters.
        // The result is a valid JavaScript object literal for fillContent.
        activity.evaluateJs(String.format("fillContent(%s)", new Object[]{activity.gson.toJson(contentMap)}));
        activity.evaluateJs("loadNewsDetailFontColorAndWeight()");
        activity.evaluateJs("startLoadImage()");
        // Called after fillContent so the download buttons already exist in the page when their
        // labels are set.
        activity.onStatusChanged();
        activity.loadingView.setVisibility(View.GONE);

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.news_detail_comment_button:
            // The comment list opens only once the article request has a result with a non-empty
            // title; before that the tap does nothing.
            if (newsRequest == null) {
                break;
            }
            DGBaseTO<NewsTO> to = newsRequest.result;
            NewsTO news = null;
            if (to != null) {
                news = to.getData();
            }
            if (news != null && !TextUtils.isEmpty(news.getTitle())) {
                UiHelper.openCommentList(this, newsId, resourceType, news.getTitle(), commentHint);
            }
            break;
        case R.id.news_detail_back:
        case R.id.news_detail_close:
            onBackPressed();
            break;
        case R.id.news_detail_share_button:
            // This id opens the font-size and brightness popup, not a share sheet. Gravity 48 is
            // Gravity.TOP, and the negative y offset lifts it by the parent's height.
            int parentHeight = ((ViewGroup) v.getParent()).getHeight();
            fontSizePopup.showAtLocation(v, 48, 0, -parentHeight);
            break;
        case R.id.news_detail_input_bar:
            if (newsRequest == null) {
                break;
            }
            to = newsRequest.result;
            news = null;
            if (to != null) {
                news = to.getData();
            }
            if (news != null && !TextUtils.isEmpty(news.getTitle())) {
                // Login uses request code 2010. The editor is not opened automatically after login
                // returns.
                if (!AccountManager.loggedIn) {
                    UiUtils.requireLogin(this, 2010);
                } else {
                    UiHelper.openCommentEditor(this, newsId, resourceType, news.getTitle(), 100, commentHint);
                }
            }
            break;
        case R.id.news_detail_collect:
            // loginRequested is set after the call and is not cleared in this class, so later
            // successful 2010 results also re-run toggleCollect.
            toggleCollect();
            loginRequested = true;
            break;
        case R.id.news_detail_share:
            // Created once and then reused. The first action shares the article, and the second
            // opens shareUrl in a viewer.
            if (sharePopup == null) {
                sharePopup = new DropDownPopup(this, true,
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Takes the article once so every share field comes from the same
                                // object.
                                NewsTO current = NewsDetailNewActivity.this.news;
                                if (newsRequest != null && current != null
                                        && !TextUtils.isEmpty(current.getShareUrl())) {
                                    if (NewsDetailNewActivity.this.news != null) {
                                        ShareHelper shareHelper = ShareHelper.getInstance();
                                        PlatformParams shareParams = new PlatformParams();
                                        shareParams.setShareWxLinkUrl(current.getShareUrl());
                                        shareParams.setShareContent(current.getFormatedConent());
                                        shareParams.setShareResourceName(current.getTitle());
                                        shareParams.setShareTitle(current.getTitle());
                                        shareParams.setShareType("share_type_webpage");
                                        // Uses the first article image as the share image.
                                        // Otherwise it falls back to a fixed image URL plus the
                                        // bundled default icon.
                                        if ((current.getImages() != null) && current.getImages().size() > 0) {
                                            shareParams.setShareimageUrl(current.getImages().get(0).getUrl());
                                        } else {
                                            shareParams.setShareimageUrl("https://static.example/android/new/game_image/74/374/icon.png");
                                            Drawable icon = getResources().getDrawable(R.drawable.share_default_icon);
                                            shareHelper.setDefaultIcon(shareParams, icon);
                                        }
                                        // The params are stored under this class's name, and
                                        // startShare is given the same key.
                                        shareHelper.shareParamsMap.put(NewsDetailNewActivity.class.toString(), shareParams);
                                        shareHelper.startShare(NewsDetailNewActivity.class.toString());
                                    } else {
                                        ToastHelper.getInstance(NewsDetailNewActivity.this).showToast(R.string.share_not_ready, 0);
                                    }

                                }
                                // The popup closes whether or not a share was started.
                                sharePopup.hide();
                            }
                        }, new View.OnClickListener() {
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    Intent intent = StringUtils.newIntent(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse(shareUrl);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                                sharePopup.hide();
                            }
                        });
            }
            sharePopup.show(shareButton);
            break;
        default:
            break;
        }
    }

    /**
     * Needs news to be present. A missing user or mid 0 sends the user to login with request 2010.
     * Otherwise it posts an add or remove request, with imsi set to device info 3DES-encrypted
     * under the API sign key.
     */
    public final void toggleCollect() {
        if (news == null) {
            return;
        }
        if (AccountManager.loggedIn) {
            this.user = AccountManager.currentUser;
        }
        if ((this.user == null) || (0 == this.user.getMid())) {
            UiUtils.requireLogin(this, 2010);
        } else {
            Map<String, String> params = (HashMap<String, String>) ApiUrls.getOptionalPagedParams(false);
            String url;
            if (favorited) {
                url = ApiUrls.getRemoveFavoriteUrl();
            } else {
                url = ApiUrls.getAddFavoriteUrl();
            }
            String token = user.getToken();
            params.put("token", token);
            String signKey = ApiContext.getInstance(this).signKey;
            int flag = AppUtils.appFlag;
            String imsi = UiHelper.encrypt3DES(signKey, DatabaseUtil.getDeviceInfo(this));
            params.put("imsi", imsi);
            params.put("resourceType",
                    Long.toString(resourceType));
            params.put("resourceId", Long.toString(newsId));
            params.put("resourceName",
                    news.getTitle());
            String mid = Long.toString(user.getMid());
            params.put("mid", mid);
            TypedRequest request = new TypedRequest(
                    getApplicationContext(), url, params, DGBaseTO.class);
            ResponseHandler<DGBaseTO> responseHandler = new ResponseHandler<DGBaseTO>(getApplicationContext()) {
                // The same failure toast is shown for both the add and the remove direction.
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    DeviceUtils.showShortToast(getApplicationContext(),
                            getResources().getString(R.string.favorite_remove_failed));
                }

                public void onResponse(DGBaseTO response) {
                    super.onResponse(response);
                    // Skips all UI work when the reply arrives after the activity has been
                    // destroyed.
                    if (hasDestroyed()) {
                        return;
                    }

                    if (response != null) {
                        // A 403 code shows the login prompt. Codes 500 and 501 leave favorited
                        // unchanged and show the "not in" or "already in" toast, and any other
                        // code counts as success.
                        if (response.getCode() != 403) {
                            if ((response.getCode() == 500) || (response.getCode() == 501)) {
                                if (favorited) {
                                    DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.favorite_not_in));
                                } else {
                                    DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.favorite_already_in));
                                }
                            } else {
                                if (favorited) {
                                    DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.collect_cancelled));
                                } else {
                                    DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.collect_done));
                                }
                                // The runnable receives the new state directly, and favorited is
                                // then flipped, so the next tap takes the opposite endpoint.
                                boolean toFavorited = !favorited;
                                videoContainer.post(new NewsLikeStateRunnable(NewsDetailNewActivity.this, toFavorited));
                                favorited = toFavorited;
                            }
                        } else {
                            UiUtils.showLoginPrompt(NewsDetailNewActivity.this, true);
                        }
                    }
                }
            };
            request.addListener(responseHandler);
            request.reload();
        }
    }

    /**
     * Refreshes the download button for the article's own package and for each ad game's package.
     */
    @Override
    public void onStatusChanged() {
        if (news != null) {
            updateDownloadStatus(news.getPackageDetail());
        }
        if (advInfo != null) {
            List<AdvGameTO> gameList = advInfo.getAdvGameTOList();
            if (gameList != null) {
                for (AdvGameTO game : gameList) {
                    updateDownloadStatus(game.getPackageDetail());
                }
            }
        }
    }

    /**
     * Only the first package of a resource is checked. The label defaults to the download text
     * when the state matches no case.
     */
    public final void updateDownloadStatus(ResourceTO resource) {
        if (resource == null) {
            return;
        }
        List<PackageTO> pkgList = resource.getPackages();
        if ((pkgList == null) || (pkgList.isEmpty())) {
            return;
        }

        PackageTO pkg = pkgList.get(0);
        Long resType = resource.getResourceType();
        long resId = resource.getId();
        String btnTxt = getString(R.string.news_btn_download);
        DownloadState state = DownloadStateTracker.queryState(getApplicationContext(), pkg.getDownloadUrl(), resType, resource.getId(), pkg.getId(), pkg.getPackageName(),
                pkg.getExtension(), pkg.getVersionCode(), resource);
        // button label by the position of the state in DownloadState
        switch (state.ordinal()) {
            case 13:
                btnTxt = getString(R.string.news_btn_download);
                break;
            case 14:
            case 20:
                btnTxt = state.label;
                break;
            case 15:
            case 19:
                btnTxt = getString(R.string.news_html_builder_text_3);
                break;
            case 16:
                btnTxt = getString(R.string.news_html_builder_text);
                break;
            case 17:
                btnTxt = getString(R.string.news_html_builder_text_2);
                break;
            case 18:
                btnTxt = getString(R.string.news_btn_open);
                break;
            default:
                break;
        }
        // Both page functions receive the resource id and the same label. The status text is sent
        // before the background change.
        String btnBg = String.format("changeDownloadButtonBg('%s','%s')", new Object[]{String.valueOf(resId),
                btnTxt});
        String statusText = String.format("changeDownloadStatus('%s','%s')", new Object[]{String.valueOf(resId),
                btnTxt});
        evaluateJs(statusText);
        evaluateJs(btnBg);
    }

    public class FullscreenChromeClient extends
            WebChromeClient {

        /**
         * A second request while a custom view is already showing is refused by calling its
         * callback right away.
         */
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.d("TAG", "onShowCustomView() -- 全屏");
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            hideBars(NewsDetailNewActivity.this);

            // The page and bottom bar are removed from videoContainer so the video view fills it.
            // Orientation 0 is landscape.
            videoContainer.removeView(webContainer);
            videoContainer.removeView(bottomBar);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layout);
            setRequestedOrientation(0);
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            view.setBackgroundColor(0xFF000000);
        }

        public void onHideCustomView() {
            Log.d("TAG", "onHideCustomView() -- 退出全屏");
            if (customView == null) {
                return;
            }
            // Orientation 1 is portrait. webContainer is added back before bottomBar to restore
            // their original child order, and the stored callback is notified last.
            showBars();
            customView.setBackgroundColor(Color.TRANSPARENT);
            setRequestedOrientation(1);
            videoContainer.removeAllViewsInLayout();
            customView = null;
            videoContainer.addView(webContainer);
            videoContainer.addView(bottomBar);
            WebChromeClient.CustomViewCallback temp = customViewCallback;
            if (temp != null) {
                temp.onCustomViewHidden();
            }
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Together with code 2010 and a pending collect tap, it resumes
        // the favorite toggle after login.
        if ((resultCode == -1) && (requestCode == 2010) && (loginRequested)) {
            toggleCollect();
        }
    }

    /**
     * Slides the top bar up and the bottom bar down by their own heights, with both animations
     * running at the same time. Before layout the heights are 0, so nothing moves.
     */
    public static void hideBars(NewsDetailNewActivity activity) {
        AccelerateInterpolator ace = new AccelerateInterpolator(2.0F);
        ObjectAnimator oa = ObjectAnimator.ofFloat(activity.topBar, "translationY", new float[]{-activity.topBar.getHeight()});
        oa.setInterpolator(ace);
        oa.start();
        oa = ObjectAnimator.ofFloat(activity.bottomBar, "translationY", new float[]{activity.bottomBar.getHeight()});
        oa.setInterpolator(ace);
        oa.start();
    }

    /**
     * Returns both bars to translationY 0 with a decelerating curve, undoing hideBars.
     */
    public final void showBars() {
        DecelerateInterpolator de = new DecelerateInterpolator(2.0F);
        ObjectAnimator oa;
        oa = ObjectAnimator.ofFloat(topBar, "translationY", new float[]{0.0F});
        oa.setInterpolator(de);
        oa.start();

        oa = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{0.0F});
        oa.setInterpolator(de);
        oa.start();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen video. Next it steps back in the WebView's own history, and
        // only then closes the activity.
        if (customView == null) {
            if (webView.canGoBack()) {
                WebBackForwardList history = webView.copyBackForwardList();
                // canGoBack guarantees an entry before the current one. The bridge is re-attached
                // when going back to the shell, because shouldOverrideUrlLoading removed it for
                // the other page.
                WebHistoryItem previous = history.getItemAtIndex(history.getCurrentIndex() - 1);
                if (previous != null && isDetailPage(previous.getUrl())) {
                    webView.addJavascriptInterface(jsBridge, "dj");
                }
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public Uri getStatusUri() {
        return StatusUris.mgmtListStatusUri();
    }
}
