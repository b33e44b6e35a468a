/*
 * Shows one original article in a WebView built from a bundled HTML template, then fills the
 * template through JavaScript calls once it has loaded. onCreate sets up the views and WebView and
 * loads the template; DetailWebViewClient.onPageFinished then starts loadDetail and loadFavorite.
 * loadDetail either requests the article from the news server or builds it locally from a video
 * extra. renderDetail turns the detail and any loaded comments into one HTML string and passes it
 * to the page's fillContent. Shared fields such as detailRequest.result, detailTO, commentList,
 * isFavorite and customView link the click handlers, network callbacks and fullscreen video
 * handling.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.AppUtils;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.api2.NewsUrls;
import app.download.model.DownloadState;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.backup.task.DownloadStateTracker;
import app.original.detail.CommentHtmlBuilder;
import app.original.detail.DetailResponseListener2;
import app.original.detail.EditorHtmlBuilder;
import app.original.detail.FavIconUpdater;
import app.original.detail.FavStatusNewListener;
import app.original.detail.NewsHtmlBuilder;
import app.original.detail.RemoveFavListener;
import app.original.detail.ShareClickListener;
import app.original.detail.ScrollListener;
import app.ui.detail.BrightnessPopup;
import app.ui.detail.DropDownPopup;
import app.geetest.UiHelper;
import app.ui.BrightnessController;
import app.ui.FileUtil;
import app.ui.HtmlTextUtils;
import app.ui.PreferenceUtil;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.device.DeviceUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ContextInitActivityTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.OriginalAddFavTO;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailHotNewsTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.OriginalDetailNewsTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.OriginalDetailVideoTO;
import com.obmelin.data.api.to.OriginalEditorTO;
import com.obmelin.data.api.to.OriginalFavStatusTO;
import com.obmelin.data.api.to.OriginalRemoveFavTO;
import com.obmelin.data.api.to.OriginalVideoTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.BaseWebActivity;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.ObservableWebView;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for every bar button. Its nested classes handle WebView
 * page events, fullscreen video and brightness dragging, and they read and write the activity's
 * public fields directly.
 */
public class OriginalDetailNewActivity extends BaseWebActivity implements View.OnClickListener {
    public WebView webView;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the WebView its fullscreen view
     * has been dismissed.
     */
    public WebChromeClient.CustomViewCallback customViewCallback = null;
    public static final int NO_FLAG = 0;
    public Gson gson;
    /**
     * The JavaScript bridge exposed to the page as "dj". renderDetail hands it each detail object
     * it renders.
     */
    public OriginalDetailJS detailJs;
    public PreferenceUtil prefsHelper;
    /**
     * Article id read from the "data" extra, -1 when the extra is absent. It is sent with the
     * detail, comment, favorite and reward requests.
     */
    public long newsId;
    /**
     * Parcelable "original" extra. When present, loadDetail builds the page from it instead of
     * asking the server.
     */
    public OriginalVideoTO videoTO;
    public DropDownPopup shareDialog;
    public BrightnessPopup fontSizeDialog;
    public ImageView backButton, favButton, shareButton;
    public TypedRequest<DGPageableTO<CommentListTO, CommentTO>> commentRequest;

    /**
     * The latest detail request. Click handlers read its result and do nothing until it is
     * non-null, so they stay inert until the server answers.
     */
    public TypedRequest<OriginalDetailTO> detailRequest;
    /**
     * Set only through setFavoriteState. The favorite button uses it to choose between removing
     * and adding.
     */
    public boolean isFavorite;
    public CustomChromeClient customChromeClient = null;
    /**
     * Non-null exactly while a fullscreen video view is shown. onBackPressed and onResume check it
     * to leave fullscreen first.
     */
    public View customView = null;
    public boolean isVideoNews = false;
    /**
     * Holds the action bar height measured in onCreate.
     */
    public int authHelper;
    public View topBar;
    public LinearLayout bottomBar;
    public FrameLayout videoContainer;
    public FrameLayout webContainer;
    public LoadingView loadingView;
    public TextView commentInput;
    public TextView commentCountView;
    /**
     * Hint passed to the comment and reward dialogs. It stays null when no stored comment-activity
     * object exists.
     */
    public String commentHint;
    public TextView commentEntry;
    public BrightnessController brightnessHelper;
    public String shareUrl;
    /**
     * Width left for text in dp, computed once in onCreate from the screen width minus the WebView
     * padding and margins. NewsHtmlBuilder receives it.
     */
    public int textWidthDp = 0;
    public boolean barVisible = true;
    public int scrollY = 0;

    /**
     * Maps popup choice 0, 1 or 2 to the page's small, normal or big font function. renderDetail
     * reads the stored "font_size" value, with default 1, so later renders use the same size.
     */
    public BrightnessPopup.FontSizeListener fontSizeListener = new BrightnessPopup.FontSizeListener() {
        @Override
        public void onSelect(int fontSize) {
            switch (fontSize) {
                case 0:
                    runJs("showSmallSize()");
                    break;
                case 1:
                    runJs("showNormalSize()");
                    break;
                case 2:
                    runJs("showBigSize()");
                    break;
                default:
                    break;
            }
            // Stored even for an index outside 0 to 2. Such an index ran no JavaScript above, but
            // it still reaches NewsHtmlBuilder on the next render.
            StringUtils.putInt(prefsHelper.prefs, "font_size", fontSize);

            fontSizeDialog.dismiss();
        }
    };


    /**
     * Last detail passed to renderDetail, assigned at its end. loadComments re-renders with it,
     * and onStatusChanged reads its apps.
     */
    public OriginalDetailTO detailTO;
    /**
     * Comments from the first page request. renderDetail adds a comment block only when this holds
     * at least one entry.
     */
    public CommentListTO commentList;

    /**
     * With booleanExtra false, it cancels any pending detail request, shows loading and asks
     * NewsInfoByJson.ashx for this newsid with platform "2"; DetailResponseListener2 handles the
     * reply. With true, it copies the video extra into a detail object holding one video entry,
     * renders it at once and then fetches comments.
     */
    public static void loadDetail(OriginalDetailNewActivity activity, boolean booleanExtra) {
        OriginalVideoTO videoTO;
        String uri;
        HashMap<String, String> map;
        if (!booleanExtra) {
            if (activity.detailRequest != null) {
                // Cancelling first keeps an older response from arriving after the new request
                // starts.
                activity.detailRequest.cancel();
            }
            activity.loadingView.showLoading();
            uri = Uri.withAppendedPath(NewsUrls.baseUrl, "NewsInfoByJson.ashx").toString();
            map = new HashMap<>();
            map.put("newsid", String.valueOf(activity.newsId));
            map.put("platform", "2");
            activity.detailRequest =
                    new TypedRequest<>(activity.getApplicationContext(), uri, map, OriginalDetailTO.class);
            activity.detailRequest.addListener(new DetailResponseListener2(activity));
            activity.detailRequest.reload();
        } else {
            videoTO = activity.videoTO;
            OriginalDetailTO detailTO = new OriginalDetailTO();
            OriginalDetailNewsTO detailNewsTO = new OriginalDetailNewsTO();

            detailNewsTO.setTitle(videoTO.getTitle());
            detailNewsTO.setEditTime(videoTO.getEditTime());
            detailNewsTO.setEditorName(videoTO.getEditorName());
            detailNewsTO.setEditorId(videoTO.getEditorId());
            // The appended placeholder contains the same token as the ref given to the video entry
            // below, so the content and the video list share one key.
            detailNewsTO.setContent(videoTO.getContent() + activity.videoPlaceholderHtml());
            // The cast to int keeps only the low 32 bits, so a count above Integer.MAX_VALUE
            // wraps.
            detailNewsTO.setPageViews((int) Long.valueOf(videoTO.getPv()).longValue());

            ArrayList<OriginalDetailVideoTO> videos = new ArrayList<>();
            OriginalDetailVideoTO detailVideoTO = new OriginalDetailVideoTO();
            detailVideoTO.setVideoUrl(videoTO.getVideoUrl());
            detailVideoTO.setStreamVideoUrl(videoTO.getStreamVideoUrl());
            detailVideoTO.setUrl_html(videoTO.getUrl_html());
            detailVideoTO.setType(videoTO.getUrl_Type());
            detailVideoTO.setRef("VEDIO#0");

            videos.add(detailVideoTO);

            detailTO.setNewsInfo(detailNewsTO);
            detailTO.setVideos(videos);

            // The page is rendered before comments are requested. When comments arrive,
            // loadComments renders again with both, so the article shows without waiting for
            // comments.
            activity.renderDetail(detailTO);
            activity.loadComments();
        }
    }



    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    /**
     * Fullscreen video swaps the WebView container and bottom bar out of videoContainer for the
     * player view and forces landscape. Hiding it restores both views in their original order and
     * returns to portrait.
     */
    public class CustomChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallbackLocal) {
            //如果customView已经存在，则说明已经打开了一个全屏视频
            if (customView != null) {
                // A second request while one video is already fullscreen is dismissed at once, so
                // only one custom view is ever attached.
                customViewCallbackLocal.onCustomViewHidden();

                return;
            }

            // Both siblings are removed before the player is added so that the player fills the
            // container alone.
            videoContainer.removeView(webContainer);
            videoContainer.removeView(bottomBar);

            //进入全屏模式
            LinearLayout.LayoutParams foo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            view.setLayoutParams(foo);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            videoContainer.addView(view);
            customView = view;
            customViewCallback = customViewCallbackLocal;
            customView.setBackgroundColor(Color.BLACK);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            customView.setBackgroundColor(Color.TRANSPARENT);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Removes the player view. webContainer and bottomBar are then re-added in the same
            // order, so the bar is drawn above the web content again.
            videoContainer.removeAllViewsInLayout();

            customView = null;
            videoContainer.addView(webContainer);
            videoContainer.addView(bottomBar);
            // The early return on a null customView means a repeated hide, such as the one from
            // onResume, never notifies the WebView twice.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2010) {
            addFavorite();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, Back only leaves the video and keeps the activity open.
        if (customView == null) {
            super.onBackPressed();
        } else {
            customChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt_comment:
                // The comment dialog needs the loaded title. Resource type 8 is the same value
                // used for comments, rewards and the comment HTML.
                if (null == detailRequest) {
                    return;
                }
                OriginalDetailTO detailTO = detailRequest.result;

                if (detailTO != null) {
                    UiHelper.showCommentDialog(
                            OriginalDetailNewActivity.this, newsId, 8L, detailTO.getNewsInfo().getTitle(), commentHint);

                }
                break;
            case R.id.back_btn:
            // The comment entry view has the same effect as the back button.
            case R.id.comment_entry:
                this.onBackPressed();
                break;
            case R.id.fav_btn:
                // Removing requires a loaded detail and a logged-in user with a non-zero mid;
                // otherwise login is requested with code 2010. The cancel request is built on the
                // paged platform parameters and answered in RemoveFavListener.
                if (isFavorite) {
                    if (null == detailRequest) {
                        return;
                    }

                    if (detailRequest.result == null) {
                        return;
                    }

                    UserTO user = null;
                    getApplicationContext();
                    if (AccountManager.loggedIn) {
                        user = AccountManager.currentUser;
                    }
                    if (null == user || 0 == user.getMid()) {
                        UiUtils.requireLogin(this, 2010);
                        return;
                    }
                    String removeFavUrl = Uri.withAppendedPath(NewsUrls.baseUrl, "MyFavoritesByJson.ashx").toString();
                    HashMap<String, String> params1 = new HashMap<>();
                    Map<String, String> params = ApiUrls.getPagedParamsPlatform();
                    params.put("action", "cancel");
                    params.put("newsid", String.valueOf(newsId));
                    params.put("uid", String.valueOf(user.getMid()));
                    BaseRequest<OriginalRemoveFavTO> removeRequest =
                            new TypedRequest<>(getApplicationContext(), removeFavUrl, params, OriginalRemoveFavTO.class);
                    removeRequest.addListener(new RemoveFavListener(this));
                    removeRequest.reload();
                } else {
                    addFavorite();
                }
                break;
            case R.id.share_btn:
                // The popup is created on the first tap and reused afterwards. Its first action
                // shares the article, and its second opens shareUrl in another app.
                if (shareDialog == null) {
                    shareDialog = new DropDownPopup(
                            this,
                            true,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OriginalDetailNewActivity activity = OriginalDetailNewActivity.this;
                                    if (detailRequest != null) {
                                        OriginalDetailTO detailTO = detailRequest.result;
                                        if (detailTO != null) {
                                            ShareHelper shareHelper = ShareHelper.getInstance();
                                            PlatformParams params = new PlatformParams();
                                            params.setShareWxLinkUrl(detailTO.getShareUrl());
                                            params.setShareTitle(detailTO.getNewsInfo().getTitle());
                                            params.setShareContent(
                                                    HtmlTextUtils.stripHtml(detailTO.getNewsInfo().getContent(), true));
                                            List<OriginalDetailImageTO> images = detailTO.getImages();
                                            OriginalDetailVideoTO video = null;
                                            OriginalDetailImageTO image;
                                            // Share image choice: the first article image; failing
                                            // that, the first video's thumbnail; failing that, a
                                            // fixed icon URL plus the bundled default drawable.
                                            if (images != null && detailTO.getImages().size() > 0) {
                                                image = detailTO.getImages().get(0);
                                            } else {
                                                image = null;
                                            }
                                            if (image != null) {
                                                params.setShareimageUrl(image.getUrl());
                                                // A downloaded image is copied to the share SDK's
                                                // temp file so the share can use a local path as
                                                // well as the URL.
                                                if (image.getFilePath() != null) {
                                                    // share a local copy of the already downloaded image
                                                    File shareTempFile = BitmapHelper.getShareTempFile();
                                                    FileUtil.copyFile(new File(image.getFilePath()), shareTempFile);
                                                    params.setShareimagePath(shareTempFile.getAbsolutePath());
                                                }
                                            } else {
                                                if (detailTO.getVideos() != null && !detailTO.getVideos().isEmpty()) {
                                                    video = detailTO.getVideos().get(0);
                                                }
                                                if (video != null) {
                                                    params.setShareimageUrl(video.getThumbnail());
                                                } else {
                                                    params.setShareimageUrl(
                                                            "https://img.store.example/android/new/game_image/74/374/icon.png");
                                                    shareHelper.setDefaultImage(params,
                                                            activity.getResources().getDrawable(R.drawable.share_default_icon));
                                                }
                                            }
                                            params.setShareResourceName(detailTO.getNewsInfo().getTitle());
                                            params.setShareType("share_type_webpage");
                                            // Parameters are stored under the class name, and
                                            // share is called with that same key to look them up.
                                            shareHelper.paramsMap.put(OriginalDetailNewActivity.class.toString(), params);
                                            shareHelper.share(OriginalDetailNewActivity.class.toString());
                                        } else {
                                            // Shown only when a request exists but has no result.
                                            // With no request at all the popup simply closes.
                                            ToastHelper.getInstance(activity).showToast(
                                                    R.string.app_details_share_invalid, Toast.LENGTH_SHORT);
                                        }
                                    }
                                    shareDialog.hide();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(shareUrl)) {
                                        Uri uri = Uri.parse(shareUrl);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        // Checking for a handler first avoids
                                        // ActivityNotFoundException when nothing can open the
                                        // link.
                                        if (intent.resolveActivity(getPackageManager()) != null) {
                                            startActivity(intent);
                                        }
                                    }
                                    shareDialog.hide();
                                }
                            }
                    );
                }
                shareDialog.showAnchored(shareButton);
                break;
            case R.id.font_btn:
                // A negative y offset equal to the bar's height places the popup above the bottom
                // bar instead of over it.
                int height = ((ViewGroup) v.getParent()).getHeight();
                fontSizeDialog.showAtLocation(v, Gravity.TOP, 0, -height);
                break;
            case R.id.reward_btn:
                if (detailRequest == null) {
                    break;
                }
                OriginalDetailTO result = detailRequest.result;
                if (result == null) {
                    break;
                }
                // Login here uses request code 0, which onActivityResult ignores, so the reward
                // dialog is not opened again after logging in.
                if (!AccountManager.loggedIn) {
                    UiUtils.requireLogin(this, 0);
                } else {
                    UiHelper.showRewardDialog(
                            this, newsId, 8L, result.getNewsInfo().getTitle(), 100, commentHint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the article to the user's favorites once the detail has loaded and a user with a
     * non-zero mid is logged in. Otherwise it requests login with code 2010, which brings control
     * back here through onActivityResult.
     */
    public final void addFavorite() {
        if (null == detailRequest) {
            return;
        }

        if (detailRequest.result == null) {
            return;
        }

        UserTO user = null;
        getApplicationContext();
        if (AccountManager.loggedIn) {
            user = AccountManager.currentUser;
        }
        if (null == user || 0 == user.getMid()) {
            UiUtils.requireLogin(this, 2010);
            return;
        }
        String addFavUrl = Uri.withAppendedPath(NewsUrls.baseUrl, "MyFavoritesByJson.ashx").toString();
        HashMap<String, String> params1 = new HashMap<>();
        Map<String, String> params = ApiUrls.getPagedParamsPlatform();
        params.put("action", "add");
        params.put("newsid", String.valueOf(newsId));
        params.put("uid", String.valueOf(user.getMid()));
        BaseRequest<OriginalAddFavTO> addRequest =
                new TypedRequest<>(getApplicationContext(), addFavUrl, params, OriginalAddFavTO.class);
        addRequest.addListener(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DeviceUtils.showShortToast(
                        OriginalDetailNewActivity.this.getApplicationContext(),
                        OriginalDetailNewActivity.this.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(Object responseObject) {
                OriginalAddFavTO response = (OriginalAddFavTO) responseObject;
                // The response can come after the activity is destroyed. It is ignored then, and
                // also when it cannot be parsed.
                if (OriginalDetailNewActivity.this.hasDestroyed() || response == null) {
                    return;
                }
                // An id of 0 shows the "already exists" message; any other id shows success. Both
                // outcomes mark the article as a favorite.
                if (response.getId() == 0) {
                    DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.original_exist));
                    setFavoriteState(OriginalDetailNewActivity.this, true);
                } else {
                    DeviceUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.original_detail_favorite_ok));
                    setFavoriteState(OriginalDetailNewActivity.this, true);
                }
            }
        });
        addRequest.reload();
    }

    /**
     * Runs an expression in the current page through a javascript: URL, so callers must pass valid
     * script. It does nothing once onDestroy has cleared webView.
     */
    public void runJs(String method) {
        if (webView != null) {
            webView.loadUrl("javascript:" + method);
        }
    }

    //设置收藏图标

    public static void setFavoriteState(OriginalDetailNewActivity activity, boolean isFavorite) {
        // The icon change is posted to the UI thread through videoContainer, while the flag is set
        // at once. isFavorite is therefore updated before the icon redraws.
        activity.videoContainer.post(new FavIconUpdater(activity, isFavorite));
        activity.isFavorite = isFavorite;
    }

    /**
     * Animates both bars to translationY 0, their laid-out positions, from whatever offset they
     * have. The decelerate factor of 2 makes the motion slow down sharply at the end.
     */
    public final void animateBarsIn() {
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0F);
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0.0F);
        topAnimator.setInterpolator(interpolator);
        topAnimator.start();
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0.0F);
        bottomAnimator.setInterpolator(interpolator);
        bottomAnimator.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_activity_original_detail);

        gson = new Gson();

        Intent intent = getIntent();

        newsId = intent.getLongExtra("data", -1L);
        // The video extra takes priority. When it is present the page is built locally, even if an
        // id was also passed.
        videoTO = getIntent().getExtras().getParcelable("original");

        // When neither extra is present, isVideoNews stays false and the server is asked for id
        // -1.
        if (null != videoTO) {
            isVideoNews = true;
        } else if (-1L != newsId) {
            isVideoNews = false;
        }

        setContentView(R.layout.activity_original_detail);

        topBar = findViewById(R.id.title_bar);
        backButton = (ImageView) findViewById(R.id.back_btn);
        commentEntry = (TextView) findViewById(R.id.comment_entry);
        favButton = (ImageView) findViewById(R.id.fav_btn);
        shareButton = (ImageView) findViewById(R.id.share_btn);

        commentEntry.setOnClickListener(this);
        favButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        videoContainer = (FrameLayout) findViewById(R.id.dt_video_container);

        webContainer = (FrameLayout) findViewById(R.id.or_webview_container);
        bottomBar = (LinearLayout) findViewById(R.id.bottombar_layout);

        loadingView = (LoadingView) findViewById(R.id.lv_loading);
        loadingView.setBtnOnClick(new ShareClickListener(this));
        loadingView.showLoading();

        webView = (WebView) findViewById(R.id.original_detail_webview);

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

        detailJs = new OriginalDetailJS(this);
        // Registered before loadUrl so that the template's scripts can reach "dj" from their first
        // run.
        webView.addJavascriptInterface(detailJs, "dj");

        webView.setWebViewClient(new DetailWebViewClient());
        customChromeClient = new CustomChromeClient();
        webView.setWebChromeClient(customChromeClient);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Loading the template triggers DetailWebViewClient.onPageFinished. That is the only point
        // where detail and favorite loading start, so fillContent exists before it is called.
        webView.loadUrl("file:///android_asset/original_detail.html");

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
        int hMargin = 0;
        if (null != lp) {
            hMargin = lp.leftMargin + lp.rightMargin;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: 1080 px screen width, no padding, 16 px margins on each side and density 3.0
        // give (1080 - 32) / 3.0 = 349.3, truncated to 349 dp.
        textWidthDp = (int) ((metrics.widthPixels
                - webView.getPaddingLeft() - webView.getPaddingRight() - hMargin) / metrics.density);

        findViewById(R.id.dt_comment).setOnClickListener(this);
        findViewById(R.id.reward_btn).setOnClickListener(this);
        findViewById(R.id.font_btn).setOnClickListener(this);

        commentCountView = (TextView) findViewById(R.id.dt_comment_count);
        commentInput = (TextView) findViewById(R.id.comment_input);

        prefsHelper = PreferenceUtil.getInstance(this);
        brightnessHelper = BrightnessController.getInstance(this);

        fontSizeDialog = new BrightnessPopup(this);
        fontSizeDialog.fontSizeListener = fontSizeListener;

        BrightnessSeekListener listener = new BrightnessSeekListener();
        fontSizeDialog.brightnessSeekBar.setOnSeekBarChangeListener(listener);

        authHelper = UiUtils.getActionBarHeight(this);

        ((ObservableWebView) webView).setOnScrollChangedCallback(
                new ScrollListener(this));

        // The bars start in their laid-out positions when the page opens.
        animateBarsIn();


        // The stored comment-activity text replaces the input hint and the dialog hint; an empty
        // text falls back to the default hint string. With no stored object the layout hint
        // remains and commentHint stays null.
        ContextInitActivityTO contextInitActivityTO =
                PreferenceUtil.getInstance(this).getObject(
                        "key_comment_activity", ContextInitActivityTO.class);
        if (null != contextInitActivityTO) {
            commentInput.setHint(TextUtils.isEmpty(contextInitActivityTO.getOriginCon()) ?
                    getResources().getString(R.string.comment_default_hint)
                    : contextInitActivityTO.getOriginCon());
            commentHint = TextUtils.isEmpty(contextInitActivityTO.getOriginCon()) ?
                    getResources().getString(R.string.comment_default_hint)
                    : contextInitActivityTO.getOriginCon();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused alongside the activity so its timers and media stop while the
        // screen is hidden.
        invokeWebViewMethod("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any fullscreen video is closed on resume. onHideCustomView returns at once when none is
        // shown, so this is harmless in the normal case.
        if (webView != null && customChromeClient != null) {
            customChromeClient.onHideCustomView();
            webView.getSettings().setBuiltInZoomControls(false);
        }
        invokeWebViewMethod("onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 means no brightness was ever saved. A saved value, stored by BrightnessSeekListener,
        // is applied again each time the activity becomes visible.
        int key = prefsHelper.preferences.getInt("key_org_detail_brightness", -1);
        if (key != -1 && key >= 0) {
            brightnessHelper.setScreenBrightness(this, key);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. Any lookup or call
     * failure is only printed, so a missing method never stops the lifecycle.
     */
    public final void invokeWebViewMethod(String method) {
        if (webView != null) {
            try {
                WebView.class.getMethod(method).invoke(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the first page of 9 newest comments for this article with resource type 8. A
     * positive total shows the count badge, stores the list and re-renders the detail if one is
     * already shown. If comments arrive before the detail, the stored list is used by the next
     * renderDetail.
     */
    public final void loadComments() {
        int pn = 1;
        int ps = 9;
        String commentNewest = ApiUrls.getCommentNewestUrl();
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("pn", String.valueOf(pn));
        params1.put("ps", String.valueOf(ps));
        params1.put("resourceId", String.valueOf(newsId));
        params1.put("resourceType", String.valueOf(8L));
        final Context ctx = getApplicationContext();
        Type type = new TypeToken<DGPageableTO<CommentListTO, CommentTO>>() {
        }.getType();
        commentRequest = new TypedRequest<>(ctx, commentNewest, params1, type);
        commentRequest.addListener(new ResponseHandler<DGPageableTO<CommentListTO, CommentTO>>(ctx) {
            @Override
            public void onResponse(DGPageableTO<CommentListTO, CommentTO> result) {
                super.onResponse(result);
                if (OriginalDetailNewActivity.this.hasDestroyed()) {
                    return;
                }

                // A null result or null data counts as 0, which hides the badge and leaves
                // commentList unchanged.
                CommentListTO data = result == null ? null : result.getData();
                int count = data != null ? data.getCommentTotalNum() : 0;
                if (count > 0) {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentCountView.setText(String.valueOf(count));
                    commentList = data;
                    if (detailTO != null) {
                        renderDetail(detailTO);
                    }
                } else {
                    commentCountView.setVisibility(View.GONE);
                }
            }
        });
        commentRequest.reload();
    }

    /**
     * Builds the page body in a fixed order: header, article HTML in the stored font size, the
     * editor block only when an editor and at least one recommended item exist, the comment block
     * when comments are loaded, and a bottom spacer. It then pushes everything through
     * fillContent.
     */
    public final void renderDetail(OriginalDetailTO result) {

        StringBuffer html = new StringBuffer();

        OriginalDetailNewsTO newsTO = result.getNewsInfo();
        NewsHeaderHtmlBuilder newsBuilder = new NewsHeaderHtmlBuilder(this, newsTO);
        html.append(newsBuilder.toHtml());

        NewsHtmlBuilder builder =
                new NewsHtmlBuilder(
                        getApplicationContext(),
                        textWidthDp,
                        result,
                        prefsHelper.preferences.getInt("font_size", 1));
        html.append(builder.buildHtml());

        OriginalEditorTO editorTO = result.getRecommendEditor();
        List<OriginalDetailHotNewsTO> recomendNews = result.getRecomendNews();
        if ((editorTO != null) && (recomendNews != null) && (!recomendNews.isEmpty())) {
            EditorHtmlBuilder editorBuilder = new EditorHtmlBuilder(getApplicationContext(), editorTO, recomendNews);
            html.append(editorBuilder.buildHtml());
        }

        long resourceType = 8L;
        if (null != commentList && commentList.getCommentList().size() > 0) {
            CommentHtmlBuilder commentBuilder = new CommentHtmlBuilder(
                    getApplicationContext(), newsId, resourceType, result.getNewsInfo().getTitle(), commentList.getCommentList());
            html.append(commentBuilder.buildHtml());
        }

        // The doubled percent sign gives a literal %, so this becomes a white div with width 100%
        // and height 48px, leaving space below the content.
        html.append(String.format("<div style=\"width:%d%%; height:%dpx;background-color:#ffffff;\"></div>", 100, 48));


        detailJs.setDetailTO(result);

        Map<String, String> params = new HashMap<>();
        params.put("data", html.toString());
        // Gson serialises the map to JSON with quotes and newlines escaped, so the HTML reaches
        // the page as one string argument, for example fillContent({"data":"<div>...</div>"}).
        String data = String.format("fillContent(%s)", gson.toJson(params));

        runJs(data);
        // The loading view is hidden only after the content call is queued. Images are then loaded
        // in a second page call.
        loadingView.setVisibility(View.GONE);
        runJs("startLoadImage()");
        // Assigned before onStatusChanged, which returns early when detailTO is null.
        detailTO = result;
        onStatusChanged();
    }

    @Override
    public void onStatusChanged() {
        if (detailTO == null) {
            return;
        }
        List<OriginalAppTO> apps = detailTO.getApps();
        if (apps == null) {
            return;
        }
        for (OriginalAppTO appTO : apps) {
            ResourceTO resTO = appTO.getResource();
            List<PackageTO> packages = resTO.getPackages();
            if (packages == null || packages.isEmpty()) {
                continue;
            }
            PackageTO packTO = packages.get(0);
            Long resType = resTO.getResourceType();
            // This local value is the app's resource id and hides the activity field of the same
            // name. The page calls below are keyed by it.
            long newsId = appTO.getResId();
            String text = getString(R.string.original_detail_app_download);
            DownloadState downloadState = DownloadStateTracker.getDownloadState(getApplicationContext(),
                    packTO.getDownloadUrl(), resType, resTO.getId(), packTO.getId(), packTO.getPackageName(),
                    packTO.getExtension(), packTO.getVersionCode(), resTO);

            // cases are ordinals of DownloadState
            switch (downloadState.ordinal()) {
                // 13 shows the download text; 14 and 20 show the state's own label; 15 and 19 show
                // downloading; 16 install; 17 update; 18 add. Other ordinals keep the download
                // text set earlier, and reordering DownloadState constants changes this mapping.
                case 13:
                    text = getString(R.string.original_detail_app_download);
                    break;
                case 14:
                case 20:
                    text = downloadState.label;
                    break;
                case 15:
                case 19:
                    text = getString(R.string.original_detail_app_downloading);
                    break;
                case 16:
                    text = getString(R.string.original_detail_app_install);
                    break;
                case 17:
                    text = getString(R.string.original_detail_app_update);
                    break;
                case 18:
                    text = getString(R.string.original_detail_app_add);
                    break;
                default:
                    break;
            }
            final String method =
                    String.format("changeDownloadStatus('%s','%s')", String.valueOf(newsId), text);
            String method1 =
                    String.format("changeDownloadButtonBg('%s','%s')", String.valueOf(newsId), text);
            // Both page functions receive the same id and text: one updates the button's status
            // and the other its background.
            runJs(method);
            runJs(method1);
        }
    }

    /**
     * Applies brightness live on every progress change but saves it only when the drag ends.
     * onStart reads that saved value back.
     */
    public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brightnessHelper.setScreenBrightness(OriginalDetailNewActivity.this, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (progress >= 0) {
                StringUtils.putInt(prefsHelper.prefs, "key_org_detail_brightness", progress);
            }
        }
    }

    public class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the template URL starts detail and favorite loading, so every time the template
            // finishes loading, both requests are made again.
            if ("file:///android_asset/original_detail.html".equals(url)) {
                loadDetail(OriginalDetailNewActivity.this, isVideoNews);
                loadFavorite();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            final String FILE_URL = "file:///android_asset/original_detail.html";
            if (FILE_URL.equalsIgnoreCase(url)) {
                view.loadUrl(url);
            }

            return true;
        }

    }

    /**
     * Asks for the favorite status only when logged in, using the current user's mid.
     * FavStatusNewListener handles the reply; when logged out, isFavorite stays false.
     */
    void loadFavorite() {
        if (AccountManager.loggedIn) {
            String favStatusUrl = Uri.withAppendedPath(NewsUrls.baseUrl, "MyFavoritesByJson.ashx").toString();
            Map<String, String> params = ApiUrls.getPagedParamsPlatform();
            UserTO userTO = AccountManager.currentUser;
            params.put("action", "status");
            params.put("newsid", String.valueOf(newsId));
            params.put("uid", String.valueOf(userTO.getMid()));
            BaseRequest<OriginalFavStatusTO> favStatusRequest =
                    new TypedRequest<>(getApplicationContext(), favStatusUrl, params, OriginalFavStatusTO.class);
            favStatusRequest.addListener(new FavStatusNewListener(this));
            favStatusRequest.reload();
        }
    }

    /**
     * A centered paragraph containing only an HTML comment, so it shows nothing by itself. Its
     * token matches the ref of the single video entry built in loadDetail.
     */
    public final String videoPlaceholderHtml() {
        return "<p style=\"text-align: center\"><!--VEDIO#0--></p>";
    }
}
