/*
 * Shows one original article in a WebView by loading a local HTML template from assets and then
 * filling it through JavaScript with HTML assembled on the Java side. onCreate sets up the WebView
 * and loads the template. When DetailWebViewClient sees that template finish loading, it calls
 * loadContent. loadContent either builds an OriginalDetailTO from the OriginalVideoTO in the
 * intent or requests one from the server, and renderContent joins the header, body, editor picks,
 * comments and a spacer into one fillContent call. Add, cancel and status requests for favorites
 * all go to the same endpoint with a different "action" value, and their results feed the shared
 * isFavorite flag. CustomViewChromeClient swaps fullscreen video in and out of contentContainer,
 * and the brightness and font-size choices persist in preferences.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.api2.NewsUrls;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.original.detail.ActivityClickListener;
import app.original.detail.CommentHtmlBuilder;
import app.original.detail.DetailResponseListener;
import app.original.detail.EditorHtmlBuilder;
import app.original.detail.FavStatusListener;
import app.original.detail.FavoriteIconUpdater;
import app.original.detail.NewsHtmlBuilder;
import app.original.detail.RemoveFavoriteListener;
import app.original.detail.ToolbarScrollListener;
import app.ui.detail.BrightnessPopup;
import app.geetest.UiHelper;
import app.ui.BrightnessController;
import app.ui.FileUtil;
import app.ui.HtmlTextUtils;
import app.ui.PreferenceUtil;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.util.StringUtils;
import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ContextInitActivityTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.OriginalAddFavTO;
import com.obmelin.data.api.to.OriginalDetailHotNewsTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.OriginalDetailNewsTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.OriginalDetailVideoTO;
import com.obmelin.data.api.to.OriginalEditorTO;
import com.obmelin.data.api.to.OriginalFavStatusTO;
import com.obmelin.data.api.to.OriginalRemoveFavTO;
import com.obmelin.data.api.to.OriginalVideoTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.ObservableWebView;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that the comment, comment-input and font-size buttons
 * registered in onCreate all route into onClick.
 */
public class OriginalDetailActivity extends BaseActivity
    implements View.OnClickListener {

  public static final int ZERO = 0;
  /**
   * Decides whether the favorite menu item cancels or adds; updateFavoriteState writes it after
   * favorite responses.
   */
  public boolean isFavorite;
  public MenuItem favMenuItem;
  /**
   * Taken from the intent extra "data", or -1 when absent; sent as the news id in the detail,
   * favorite and comment requests.
   */
  public long newsId;
  public Gson gson;
  /**
   * Width left for article content in dp after padding and margins, computed in onCreate and
   * passed to NewsHtmlBuilder.
   */
  public int contentWidthDp = 0;
  public WebView webView;
  public LoadingView loadingView;
  /**
   * Non-null only while a fullscreen video view is shown; onBackPressed and onHideCustomView
   * branch on it.
   */
  public View customView = null;
  public WebChromeClient.CustomViewCallback customViewCallback = null;
  public CustomViewChromeClient chromeClient = null;
  public boolean isVideoNews = false;
  /**
   * Its result holds the loaded detail, and the favorite, share and comment handlers do nothing
   * until both the request and its result are non-null.
   */
  public TypedRequest<OriginalDetailTO> detailRequest;
  public TypedRequest<DGPageableTO<CommentListTO, CommentTO>> commentRequest;
  public boolean initialLoad = true;
  /** Scroll distance gathered since the bars were last shown or hidden. */
  public int scrollY;
  /** Share link of the article shown. */
  public String shareUrl;
  /**
   * A non-null value from the intent marks the page as video news and supplies its content without
   * a detail request.
   */
  public OriginalVideoTO originalVideo;
  /**
   * Set by the comment response only when the total count is above zero; renderContent draws
   * comments from it.
   */
  public CommentListTO commentList;
  public TextView commentCountView;
  public FrameLayout contentContainer;
  public FrameLayout videoContainer;
  public LinearLayout bottomBar;
  /**
   * Holds the value returned by UiUtils.getActionBarHeight, set in onCreate.
   */
  public int statusBarHeight;
  public PreferenceUtil preferences;
  public BrightnessController brightnessHelper;
  public BrightnessPopup fontSizePopup;
  /**
   * Read only by the browser menu item, which opens it when it is non-empty.
   */
  public String linkUrl;
  public int lastScrollY = 0;

  /**
   * Set in onCreate only when a stored ContextInitActivityTO exists; otherwise it stays null and
   * null is passed to the comment dialogs.
   */
  public String commentHint;
  public OriginalDetailJS detailJs;
  /**
   * evaluate js
   */
  public void evaluateJs(String js) {
    // The null check turns calls made after onDestroy, which clears webView, into no-ops.
    if (null != webView) {
      webView.loadUrl("javascript:" + js);
    }
  }

  public TextView commentInput;

  /**
   * The icon update is posted to contentContainer's message queue, so it runs on the UI thread
   * after the current work, while the flag changes at once.
   */
  public static void updateFavoriteState(OriginalDetailActivity act, boolean isFavorite) {
    act.contentContainer.post(new FavoriteIconUpdater(act, isFavorite));
    act.isFavorite = isFavorite;
  }

  /**
   * Chooses between building the detail locally from the intent's video data and fetching it from
   * the server; both paths end in renderContent.
   */
  public static void loadContent(OriginalDetailActivity act, boolean isVideoNews) {
    if (isVideoNews) {
      // 视频新闻
      OriginalVideoTO original = act.originalVideo;
      // Copies the video fields into a fresh OriginalDetailTO so renderContent can treat video
      // news like a server result; this path creates no detailRequest.
      OriginalDetailTO detail = new OriginalDetailTO();
      OriginalDetailNewsTO originalNews = new OriginalDetailNewsTO();
      originalNews.setTitle(original.getTitle());
      originalNews.setEditTime(original.getEditTime());
      originalNews.setEditorName(original.getEditorName());
      originalNews.setEditorId(original.getEditorId());
      // The appended marker text is the same as the ref given to the video below, which ties the
      // single video to a spot in the content.
      originalNews.setContent(original.getContent() + act.buildVideoPlaceholder());
      // Long.intValue keeps only the low 32 bits, so a view count above Integer.MAX_VALUE wraps.
      originalNews.setPageViews(Long.valueOf(original.getPv()).intValue());

      List<OriginalDetailVideoTO> videos = new ArrayList<>();
      OriginalDetailVideoTO video = new OriginalDetailVideoTO();
      video.setVideoUrl(original.getVideoUrl());
      video.setStreamVideoUrl(original.getStreamVideoUrl());
      video.setUrl_html(original.getUrl_html());
      video.setType(original.getUrl_Type());
      video.setRef("VEDIO#0");
      videos.add(video);

      detail.setNewsInfo(originalNews);
      detail.setVideos(videos);
      act.renderContent(detail);
    } else {
      // Any earlier detail request is cancelled before the field is replaced, so only the newest
      // request keeps a listener attached.
      TypedRequest<?> request = act.detailRequest;
      if (null != request) {
        request.cancel();
      }
      // renderContent later hides this view, and the comment listener reads GONE as the sign that
      // the page has been drawn.
      act.loadingView.showLoading();
      String url = Uri.withAppendedPath(NewsUrls.baseUri, "NewsInfoByJson.ashx").toString();
      Map<String, String> params = new HashMap<>();
      params.put("newsid", String.valueOf(act.newsId));
      params.put("platform", "2");
      act.detailRequest =
          new TypedRequest<OriginalDetailTO>(act.getApplicationContext(), url, params,
              OriginalDetailTO.class);
      act.detailRequest.addListener(new DetailResponseListener(act));
      act.detailRequest.reload();
    }
  }

  public final void addFavorite() {
    // Favoriting needs a loaded detail; until the detail arrives the call does nothing.
    if (detailRequest == null || detailRequest.result == null) {
      return;
    }

    UserTO loggedInUser = null;
    if (AccountManager.loggedIn) {
      loggedInUser = AccountManager.currentUser;
    }
    // A user whose mid is 0 counts as logged out; the 2010 request code makes onActivityResult
    // call addFavorite again after a successful login.
    if (null == loggedInUser || 0L == loggedInUser.getMid()) {
      UiUtils.requireLogin(this, 2010);
      return;
    }
    String url = Uri.withAppendedPath(NewsUrls.baseUri, "MyFavoritesByJson.ashx").toString();
    Map<String, String> params = new HashMap<String, String>();
    // The empty map is replaced by the shared paged platform parameters, and the favorite keys are
    // added to that map.
    params = ApiUrls.getPagedParamsPlatform();
    params.put("action", "add");
    params.put("newsid", String.valueOf(newsId));
    params.put("uid", String.valueOf(loggedInUser.getMid()));
    TypedRequest<OriginalAddFavTO> request = new TypedRequest<OriginalAddFavTO>(
        getApplicationContext(), url, params, OriginalAddFavTO.class
    );
    request.addListener(new ResponseCallback() {
      @Override
      public void onErrorResponse(VolleyError error) {
        DeviceUtils.showShortToast(getApplicationContext(),
            getResources().getString(R.string.net_work_error));
      }

      @Override
      public void onResponse(Object res) {
        OriginalAddFavTO respond = (OriginalAddFavTO) res;
        // Stops the response from touching UI or state once the activity is destroyed, or when
        // nothing was parsed.
        if (hasDestroyed() || respond == null) {
          return;
        }
        // A returned id of 0 is treated as "already a favorite": the already-favorited message is
        // shown and the favorite flag is set to true.
        if (respond.getId() == 0) {
          DeviceUtils.showShortToast(getApplicationContext(),
              getResources().getString(R.string.has_fav));
          updateFavoriteState(OriginalDetailActivity.this, true);
        } else {
          DeviceUtils.showShortToast(getApplicationContext(),
              getResources().getString(R.string.add_fav_success));
          updateFavoriteState(OriginalDetailActivity.this, true);
        }
      }
    });
    request.reload();
  }

  /**
   * Returns the paragraph wrapping the marker comment that loadContent appends to video news
   * content.
   */
  public final String buildVideoPlaceholder() {
    return "<p style=\"text-align: center\"><!--VEDIO#0--></p>";
  }

  /**
   * Looks up a public no-argument WebView method by name and invokes it; any lookup or invocation
   * failure is printed and swallowed. onPause and onResume use it.
   */
  public final void invokeWebViewMethod(String methodName) {
    if (webView != null) {
      try {
        WebView.class.getMethod(methodName).invoke(webView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Shows fullscreen video by moving the custom view into contentContainer in landscape, and puts
   * the normal layout back when the video is hidden.
   */
  public class CustomViewChromeClient extends WebChromeClient {

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      // A second show request while one is visible is refused at once by reporting it hidden to
      // its own callback.
      if (customView != null) {
        callback.onCustomViewHidden();
        return;
      }
      // The video container and bottom bar come out so the custom view fills the container;
      // onHideCustomView adds them back in the same order.
      contentContainer.removeView(videoContainer);
      contentContainer.removeView(bottomBar);
      view.setLayoutParams(new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT));
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      contentContainer.addView(view);
      customView = view;
      customViewCallback = callback;
      view.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onHideCustomView() {
      // The guard lets onResume call this on every resume without a fullscreen view being present.
      if (customView == null) {
        return;
      }
      customView.setBackgroundColor(Color.TRANSPARENT);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      // Removes every child, the custom view included, before the two saved containers are
      // re-added.
      contentContainer.removeAllViewsInLayout();
      customView = null;
      contentContainer.addView(videoContainer);
      contentContainer.addView(bottomBar);
      // The WebView's callback is told the view is gone only after the layout has been restored.
      if (customViewCallback != null) {
        customViewCallback.onCustomViewHidden();
      }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return super.onJsAlert(view, url, message, result);
    }
  }

  /**
   * Builds one HTML string in this order: header, body, editor picks, comments, then spacer. The
   * font size defaults to 1 when none has been stored, and the font popup stores 0 to 2.
   */
  public final void renderContent(OriginalDetailTO detail) {

    StringBuffer sb = new StringBuffer();
    final OriginalDetailNewsTO news = detail.getNewsInfo();
    NewsHeaderHtmlBuilder headBuilder = new NewsHeaderHtmlBuilder(this, news);
    sb.append(headBuilder.toHtml());

    int fontSize = preferences.prefs.getInt("font_size", 1);
    NewsHtmlBuilder builder =
        new NewsHtmlBuilder(getApplicationContext(), contentWidthDp, detail, fontSize);
    sb.append(builder.buildHtml());

    OriginalEditorTO editor = detail.getRecommendEditor();
    List<OriginalDetailHotNewsTO> relatedNews = detail.getRecomendNews();
    // The editor block appears only when there is an editor and at least one related news item.
    if (null != editor && null != relatedNews && !relatedNews.isEmpty()) {
      EditorHtmlBuilder editorBuilder =
          new EditorHtmlBuilder(getApplicationContext(), editor, relatedNews);
      sb.append(editorBuilder.buildHtml());
    }

    // Comments are only rendered when the comment-count response stored a list with at least one
    // entry; one that comes after the page is built draws the page again.
    if (null != commentList && commentList.getCommentList().size() > 0) {
      CommentHtmlBuilder commentHtmlBuilder =
          new CommentHtmlBuilder(getApplicationContext(), newsId,
              8L, detail.getNewsInfo().getTitle(), commentList.getCommentList());
      sb.append(commentHtmlBuilder.buildHtml());
    }
    // The format gives a white div of "width:100%; height:48px", because %% prints a literal
    // percent sign.
    sb.append(
        String.format("<div style=\"width:%d%%; height:%dpx;background-color:#ffffff;\"></div>", 100,
            48));
    // The JS interface receives the detail before the page content is replaced.
    detailJs.setDetailTO(detail);
    // The page template (original_detail.html) puts the built HTML into its body.
    Map<String, String> params = new HashMap<String, String>();
    params.put("data", sb.toString());
    // Gson wraps the HTML in a JSON object such as {"data":"<p>..."} with quotes and newlines
    // escaped, so it can be passed straight as a JavaScript argument.
    evaluateJs(String.format("fillContent(%s)", gson.toJson(params)));
    loadingView.setVisibility(View.GONE);
    // Images start loading only after the content has been inserted and the loading view hidden.
    evaluateJs("startLoadImage()");
  }

  /**
   * Builds, but does not start, a request for page 1 of the newest comments with 9 per page; the
   * TypeToken keeps the generic types that Gson needs and that a Class literal would lose.
   */
  private TypedRequest<DGPageableTO<CommentListTO, CommentTO>> loadCommentList() {
    String url = ApiUrls.getCommentNewestUrl();
    Map<String, String> params = new HashMap<>();
    params.put("pn", String.valueOf(1));
    params.put("ps", String.valueOf(9));
    params.put("resourceId", String.valueOf(newsId));
    params.put("resourceType", String.valueOf(8L));

    Context ctx = getApplicationContext();
    Type t = new TypeToken<DGPageableTO<CommentListTO, CommentTO>>() {
    }.getType();

    TypedRequest<DGPageableTO<CommentListTO, CommentTO>> request =
        new TypedRequest<>(ctx, url, params, t);
    request.addListener(new ResponseHandler<DGPageableTO<CommentListTO, CommentTO>>(ctx) {

      @Override
      public void onResponse(DGPageableTO<CommentListTO, CommentTO> respond) {
        // The base handler runs first, even when the activity has been destroyed.
        super.onResponse(respond);
        if (hasDestroyed()) {
          return;
        }

        CommentListTO commentListTO = respond == null ? null : respond.getData();
        // The badge shows the server's total count, not the number of comments in the list; a null
        // response or data gives 0 and hides the badge.
        int commentCount = commentListTO == null ? 0 : commentListTO.getCommentTotalNum();
        if (commentCount > 0) {
          commentCountView.setVisibility(View.VISIBLE);
          commentCountView.setText(String.valueOf(commentCount));
          commentList = commentListTO;
          // A list that comes after the page was drawn (the loading view gone) draws it again.
          if (loadingView.getVisibility() == View.GONE) {
            // If the page is already drawn, it is rebuilt from detailRequest's result so the new
            // comments appear.
            renderContent(detailRequest.result);
          }
        } else {
          commentCountView.setVisibility(View.GONE);
        }
      }

    });
    return request;
  }

  /**
   * Keeps the new request in commentRequest before starting it.
   */
  public final void loadCommentCount() {
    commentRequest = loadCommentList();
    commentRequest.reload();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only addFavorite is retried after a login with code 2010, whichever action asked for the
    // login.
    if (resultCode == RESULT_OK && requestCode == 2010) {
      addFavorite();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves fullscreen video; only when none is shown does it finish as usual.
    if (customView == null) {
      super.onBackPressed();
    } else {
      chromeClient.onHideCustomView();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.video_news_comment_menu:
        if (detailRequest != null) {
          OriginalDetailTO detail = detailRequest.result;
          if (detail != null) {
            // Opening the comment list needs a login, while the input dialog below is shown
            // without a login check.
            if (AccountManager.loggedIn) {
              UiHelper.showCommentDialog(this, newsId, 8L,
                  detail.getNewsInfo().getTitle(), 100, commentHint);
            } else {
              UiUtils.requireLogin(this, 2010);
            }
          }
        }
        break;
      case R.id.comment_input:
        if (detailRequest != null) {
          OriginalDetailTO detail = detailRequest.result;
          if (detail != null) {
            UiHelper.showInputDialog(this, newsId, 8L,
                detail.getNewsInfo().getTitle(), commentHint);
          }
        }
        break;

      case R.id.video_news_font_size_btn:
        // The popup is placed with a negative y equal to the parent's height; for example, a 48px
        // tall bar gives y = -48.
        int initLocationY = ((ViewGroup) v.getParent()).getHeight();
        fontSizePopup.showAtLocation(v, Gravity.TOP, 0, initLocationY * -1);
        break;

      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.game_news);
    gson = new Gson();
    Intent intent = getIntent();
    // -1 marks a missing id, which the isVideoNews branch below checks.
    newsId = intent.getLongExtra("data", -1);
    // getExtras is read directly, and a parcelable under "original" switches the page to video
    // news.
    originalVideo = intent.getExtras().getParcelable("original");
    if (null != originalVideo) {
      isVideoNews = true;
    } else {
      if (newsId != -1) isVideoNews = false;
    }
    setContentView(R.layout.video_news_activity);
    contentContainer = (FrameLayout) findViewById(R.id.root_frame_layout);
    videoContainer = (FrameLayout) findViewById(R.id.video_container);
    bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
    loadingView = (LoadingView) findViewById(R.id.ll);
    loadingView.setBtnOnClick(new ActivityClickListener(this));
    loadingView.showLoading();

    webView = (WebView) findViewById(R.id.web);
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
    // Page scripts reach detailJs as the global object "dj".
    webView.addJavascriptInterface(detailJs, "dj");
    webView.setWebViewClient(new DetailWebViewClient());
    chromeClient = new CustomViewChromeClient();
    webView.setWebChromeClient(chromeClient);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    // Loading the template starts everything else: onPageFinished for this URL calls loadContent.
    webView.loadUrl("file:///android_asset/original_detail.html");

    FrameLayout.LayoutParams params =
        (FrameLayout.LayoutParams) webView.getLayoutParams();
    int width = 0;
    if (params != null) width = params.leftMargin + params.rightMargin;
    DisplayMetrics dm = getResources().getDisplayMetrics();
    float density = dm.density;
    // Example: widthPixels 1080, no padding or margins and density 3.0 give 1080, and the compound
    // division below stores 360; int /= float truncates any fraction.
    contentWidthDp = dm.widthPixels - webView.getPaddingLeft() - webView.getPaddingRight() - width;
    contentWidthDp /= density;

    findViewById(R.id.comment_input).setOnClickListener(this);
    findViewById(R.id.video_news_comment_menu).setOnClickListener(this);

    findViewById(R.id.video_news_font_size_btn).setOnClickListener(this);
    commentCountView = (TextView) findViewById(R.id.comment_count);
    commentInput = (TextView) findViewById(R.id.comment_hint);
    preferences = PreferenceUtil.getInstance(this);
    brightnessHelper = BrightnessController.getInstance(this);

    fontSizePopup = new BrightnessPopup(this);
    fontSizePopup.fontSizeListener = fontSizeListener;
    // Seek changes drive the live brightness through BrightnessSeekListener.
    fontSizePopup.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener());

    statusBarHeight = UiUtils.getActionBarHeight(this);
    ((ObservableWebView) webView).setOnScrollChangedCallback(new ToolbarScrollListener(this));
    setToolbarOverLayMode();
    // Starts with both bars at translation 0, that is, in view.
    animateBars();

    ContextInitActivityTO contextDataTO =
        PreferenceUtil.getInstance(this).getObject(
            "key_comment_activity", ContextInitActivityTO.class);
    // The hint falls back to the default string resource when the stored text is empty; without a
    // stored object neither the hint nor commentHint is set.
    if (contextDataTO != null) {
      commentInput.setHint(TextUtils.isEmpty(contextDataTO.getOriginCon())?
              getResources().getString(R.string.original_news_comment_hint):contextDataTO.getOriginCon());
      commentHint = TextUtils.isEmpty(contextDataTO.getOriginCon())?
              getResources().getString(R.string.original_news_comment_hint) : contextDataTO.getOriginCon();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.action_bar_news_menu, menu);
    // Kept so the favorite icon can be changed after the menu is built.
    favMenuItem = menu.findItem(R.id.action_bar_news_menu_fav);
    return true;
  }

  @Override
  public void onDestroy() {
    // The WebView is torn down before super.onDestroy and then nulled, which turns evaluateJs and
    // invokeWebViewMethod into no-ops.
    if (webView != null) {
      webView.removeAllViews();
      videoContainer.removeView(webView);
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_bar_news_menu_fav:
        // The cancel path repeats addFavorite's detail and login checks, and
        // RemoveFavoriteListener handles the reply.
        if (isFavorite) {// 取消收藏
          if (detailRequest == null || detailRequest.result == null) {
            return true;
          }
          UserTO loggedInUser = null;
          if (AccountManager.loggedIn) {
            loggedInUser = AccountManager.currentUser;
          }
          if (null == loggedInUser || 0L == loggedInUser.getMid()) {
            UiUtils.requireLogin(this, 2010);
            return true;
          }
          String url = Uri.withAppendedPath(NewsUrls.baseUri, "MyFavoritesByJson.ashx").toString();
          Map<String, String> params = new HashMap<String, String>();
          params = ApiUrls.getPagedParamsPlatform();
          params.put("action", "cancel");
          params.put("newsid", String.valueOf(newsId));
          params.put("uid", String.valueOf(loggedInUser.getMid()));
          TypedRequest<OriginalRemoveFavTO> request = new TypedRequest<OriginalRemoveFavTO>(
              getApplicationContext(), url, params, OriginalRemoveFavTO.class
          );
          request.addListener(new RemoveFavoriteListener(this));
          request.reload();
        } else {// 加入收藏
          addFavorite();
        }
        break;
      case R.id.action_bar_news_menu_share:
        if (detailRequest == null) {
          return true;
        }
        OriginalDetailTO detail = detailRequest.result;
        if (detail != null) {
          ShareHelper shareHelper = ShareHelper.getInstance();
          PlatformParams params = new PlatformParams();
          params.setShareWxLinkUrl(detail.getShareUrl());
          params.setShareTitle(detail.getNewsInfo().getTitle());
          // The share text is the article content with HTML removed.
          params.setShareContent(HtmlTextUtils.stripHtml(detail.getNewsInfo().getContent(),true));
          OriginalDetailImageTO image = null;
          // The share image is the first article image; if there is none, the first video's
          // thumbnail; if neither, a fixed default URL with the launcher icon.
          if (detail.getImages() != null && detail.getImages().size() > 0) {
            image = detail.getImages().get(0);
          }
          if (image != null) {
            params.setShareimageUrl(image.getUrl());
            if (null != image.getFilePath()) {
              // A locally cached image file is copied into the share temp file, and that copy's
              // path is what gets shared.
              File bitmapFile = BitmapHelper.getShareTempFile();
              FileUtil.copyFile(new File(image.getFilePath()), bitmapFile);
              params.setShareimagePath(bitmapFile.getAbsolutePath());
            }
          } else {
            OriginalDetailVideoTO video = null;
            if (detail.getVideos() != null && !detail.getVideos().isEmpty()) {
              video = detail.getVideos().get(0);
            }
            if (video != null) {
              params.setShareimageUrl(video.getThumbnail());
            } else {
              params.setShareimageUrl("https://img.example/android/new/game_image/74/374/icon.png");
              shareHelper.saveDrawableForShare(params,
                  getResources().getDrawable(R.drawable.ic_launcher));
            }
          }
          params.setShareResourceName(detail.getNewsInfo().getTitle());
          params.setShareType("share_type_webpage");
          // The parameters are stored under this class name, and the same key is then used to
          // start the share.
          shareHelper.platformParamsMap.put(OriginalDetailActivity.class.toString(), params);
          shareHelper.shareWithDefaultListener(OriginalDetailActivity.class.toString());
        } else {
          ToastHelper.getInstance(this).showToast(R.string.news_can_not_get_share_info, 0);
        }
        break;
      case R.id.action_bar_news_menu_browser:
        if (!TextUtils.isEmpty(linkUrl)) {
          Uri uri = Uri.parse(linkUrl);
          Intent it = new Intent(Intent.ACTION_VIEW, uri);
          // The browser is opened only when some activity can handle the link, so an unresolvable
          // link does nothing.
          if (it.resolveActivity(getPackageManager()) != null) {
            startActivity(it);
          }
        }
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
    // The WebView is paused by reflection, so a missing method is only logged.
    invokeWebViewMethod("onPause");
  }

  @Override
  public void onResume() {
    super.onResume();
    if (null != webView) {
      if (null != chromeClient) {
        // Any fullscreen video is left on every resume; the custom view guard makes this harmless
        // when none is shown.
        chromeClient.onHideCustomView();
        webView.getSettings().setBuiltInZoomControls(false);
      }
    }
    invokeWebViewMethod("onResume");
  }

  @Override
  public void onStart() {
    super.onStart();
    int brightness =
        preferences.prefs.getInt("key_org_detail_brightness", -1);
    // -1 means no brightness has been saved, so only stored non-negative values are applied.
    if (brightness != -1 && brightness >= 0) {
      brightnessHelper.setScreenBrightness(this, brightness);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Positions 0, 1 and 2 call the small, normal and big size scripts; the position is stored
   * whatever its value, and renderContent reads it back with a default of 1.
   */
  public BrightnessPopup.FontSizeListener fontSizeListener = new BrightnessPopup.FontSizeListener() {

    @Override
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
   * Starts loading content only once the asset template has finished loading.
   */
  public class DetailWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // The detail load and the favorite-status check run only for the template URL; the status
      // check runs only when someone is logged in.
      if ("file:///android_asset/original_detail.html".equals(url)) {
        OriginalDetailActivity.loadContent(OriginalDetailActivity.this, isVideoNews);
        if (AccountManager.loggedIn) {
          String statusUrl = Uri.withAppendedPath(NewsUrls.baseUri, "MyFavoritesByJson.ashx").toString();
          Map<String, String> params = ApiUrls.getPagedParamsPlatform();
          UserTO loggedInUser = AccountManager.currentUser;
          params.put("action", "status");
          params.put("newsid", String.valueOf(newsId));
          params.put("uid", String.valueOf(loggedInUser.getMid()));
          TypedRequest<OriginalFavStatusTO> request = new TypedRequest<OriginalFavStatusTO>(
              getApplicationContext(), statusUrl, params, OriginalFavStatusTO.class
          );
          request.addListener(new FavStatusListener(OriginalDetailActivity.this));
          request.reload();
        }
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning true for every URL keeps the WebView from navigating by itself; the template is
      // reloaded explicitly and any other link is ignored.
      if ("file:///android_asset/original_detail.html".equalsIgnoreCase(url)) {
        view.loadUrl(url);
      }
      return true;
    }

  }

  /**
   * Animates the toolbar and bottom bar to translationY 0 with a decelerate factor of 2, bringing
   * both back into view.
   */
  public final void animateBars() {
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(2);
    ObjectAnimator oa = ObjectAnimator.ofFloat(mToolbar, "translationY", 0);
    oa.setInterpolator(decelerateInterpolator);
    oa.start();
    oa = ObjectAnimator.ofFloat(bottomBar, "translationY", 0);
    oa.setInterpolator(decelerateInterpolator);
    oa.start();
  }

  /**
   * Applies brightness on every progress change but saves it only when the drag ends; onStart
   * reapplies the saved value.
   */
  public class BrightnessSeekListener implements
      SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
      brightnessHelper.setScreenBrightness(OriginalDetailActivity.this, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      int progress = seekBar.getProgress();
      if (progress >= 0) {
        StringUtils.putInt(preferences.prefs, "key_org_detail_brightness", progress);
      }
    }
  }

  @Override
  public void onStatusChanged() {

  }

  @Override
  public Uri getStatusUri() {
    // Hands back the URI that AppUtils.mgmtListStatusUri returns.
    return AppUtils.mgmtListStatusUri();
  }

}
