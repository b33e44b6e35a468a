package com.obmelin.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.data.request.TypedRequest;
import app.original.detail.HotCommentHtmlBuilder;
import app.ui.AdvGameListHtml;
import app.ui.UiUtils;
import app.ui.VideoHeaderHtml;
import app.ui.callbacks.VideoDetailResponseListener2;
import app.ui.callbacks.VideoDetailTypeToken;
import app.ui.callbacks.VideoPlaybackClickListener;
import app.ui.callbacks.VideoScrollListener;
import app.util.StringUtils;

import com.google.gson.Gson;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.VideoDetailTO;
import com.obmelin.data.api.to.VideoTO;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.ObservableWebView;
import com.obmelin.util.VideoDetailJS;

import java.util.HashMap;
import java.util.Map;

/**
 * The older video page: the player on top, and below it a web page with the video's title, tags,
 * hot comments and the ads sent for it. Extra "id" is the video's resource id.
 */
public class VideoDetailActivity extends BaseActivity {
    /** Resource type of a video, used for its comments. */
    public static final long VIDEO_RESOURCE_TYPE = 20L;

    public long resId;
    public VideoDetailTO videoDetail;
    public AdvInfoTO advInfo;
    public boolean videoUnavailable;

    public IJKPlayer videoPlayer;
    public ObservableWebView webView;
    /** The page that shows the ads (the same web view as the video's text). */
    public ObservableWebView adView;
    public LoadingView loader;
    /** The loading view, under the name the replies use for error and empty states. */
    public LoadingView stateView;
    public VideoDetailJS jsBridge;

    /** The bars hide and show with the page's scrolling only once the page is filled. */
    public boolean scrollEnabled;
    public boolean barsVisible = true;
    public int scrollDelta;
    public int scrollThreshold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        resId = getIntent().getLongExtra("id", 0L);
        scrollThreshold = UiUtils.getActionBarHeight(this);

        videoPlayer = (IJKPlayer) findViewById(R.id.video_detail_player);
        webView = (ObservableWebView) findViewById(R.id.video_detail_web);
        adView = webView;
        loader = (LoadingView) findViewById(R.id.video_detail_loading);
        stateView = loader;
        loader.showLoading();
        loader.setBtnOnClick(new VideoPlaybackClickListener(this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        jsBridge = new VideoDetailJS(this);
        webView.addJavascriptInterface(jsBridge, "dj");
        webView.setOnScrollChangedCallback(new VideoScrollListener(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (DETAIL_PAGE.equals(url)) {
                    reloadVideo(VideoDetailActivity.this);
                }
            }
        });
        webView.loadUrl(DETAIL_PAGE);
    }

    private static final String DETAIL_PAGE = "file:///android_asset/original_detail.html";

    public static void reloadVideo(VideoDetailActivity activity) {
        activity.scrollEnabled = false;
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(activity.resId));
        String url = StringUtils.joinPath(app.api2.ApiUrls.GAME_VIDEO_DETAIL, app.api2.ApiUrls.encryptedApiUri);
        TypedRequest<DGBaseTO<VideoDetailTO>> request = new TypedRequest<>(activity, url, params,
                new VideoDetailTypeToken(activity).getType());
        request.addListener(new VideoDetailResponseListener2(activity, activity.getApplicationContext()));
        request.reload();
    }

    /** Fills the page with the video's text, its hot comments and the ad (null when none came). */
    public static void showAdvInfo(VideoDetailActivity activity, WebView page, AdvInfoTO advInfo) {
        VideoTO video = activity.videoDetail.getVideoInfo();
        if (video.getTitle() != null) {
            activity.setTitle(video.getTitle());
        }
        StringBuilder sb = new StringBuilder();
        VideoHeaderHtml header = new VideoHeaderHtml(activity, true, true, false, 0, video.getTitle(),
                video.getAuthor(), video.getPublishDate(), video.getPlayCount(), video.getTags(), video.getTagId());
        if (advInfo != null && advInfo.getAdvBannerList() != null && !advInfo.getAdvBannerList().isEmpty()) {
            header.banner = advInfo.getAdvBannerList().get(0);
        }
        sb.append(header.build());
        if (activity.videoDetail.getComments() != null && !activity.videoDetail.getComments().isEmpty()) {
            sb.append(new HotCommentHtmlBuilder(activity, activity.resId, VIDEO_RESOURCE_TYPE, video.getTitle(),
                    activity.videoDetail.getComments()).build());
        }
        activity.jsBridge.videoResourceMap.clear();
        ResourceTO own = activity.videoDetail.getPackageDetail();
        if (own != null) {
            activity.jsBridge.videoResourceMap.put(own.getId(), own);
        }
        if (advInfo != null && advInfo.getAdvGameTOList() != null && !advInfo.getAdvGameTOList().isEmpty()) {
            for (AdvGameTO game : advInfo.getAdvGameTOList()) {
                if (game.getPackageDetail() != null) {
                    activity.jsBridge.videoResourceMap.put(game.getPackageDetail().getId(), game.getPackageDetail());
                }
            }
            sb.append(new AdvGameListHtml(activity.getApplicationContext(), advInfo.getAdvGameTOList()).build());
        }
        Map<String, String> content = new HashMap<>();
        content.put("data", sb.toString());
        page.loadUrl("javascript:fillContent(" + new Gson().toJson(content) + ")");
        activity.loader.setVisibility(android.view.View.GONE);
        activity.scrollEnabled = true;
    }

    public static void hideBars(VideoDetailActivity activity) {
        if (activity.mToolbar == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.mToolbar, "translationY",
                -activity.mToolbar.getHeight());
        animator.setInterpolator(new AccelerateInterpolator(2.0F));
        animator.start();
    }

    /** Shows the bars again. */
    public void toggleBars() {
        if (mToolbar == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mToolbar, "translationY", 0.0F);
        animator.setInterpolator(new DecelerateInterpolator(2.0F));
        animator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        IJKPlayer.pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        IJKPlayer.resumeAll();
    }

    @Override
    public void onDestroy() {
        IJKPlayer.releaseAllVideos();
        if (webView != null) {
            webView.removeJavascriptInterface("dj");
            webView.destroy();
        }
        super.onDestroy();
    }
}
