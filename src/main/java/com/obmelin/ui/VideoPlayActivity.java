/*
 * Shows one game video: a player, its detail text, a linked game card with a download button,
 * like/share/collect/comment counters and a comment list fragment. onCreate reads the intent
 * extras, binds the views and listeners, and adds the fragment. If the intent carried a video it
 * starts the player early, then calls loadVideoDetail, whose response fills every section and may
 * start playback. switchVideo clears the per-video flags and reloads the detail for another video,
 * either when the comment list picks one or when the five-second countdown ends on pendingVideo.
 * onResume and onPause resume or pause all players and register or unregister with EventBus, and
 * onDestroy clears the shared static player references.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.download.model.TaskType;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.comment.CommentSpanFactory;
import app.download2.NetworkAccess;
import app.download2.NetworkHelper;
import app.event.Counter;
import app.event.TimeLabel;
import app.ui.fragment.CommentListFragment;
import app.list.PageListFragment;
import app.ui.callbacks.AppBarResetTask;
import app.ui.callbacks.VideoAppBarOffsetListener;
import app.ui.callbacks.VideoBackClickListener;
import app.ui.callbacks.VideoCommentTask;
import app.ui.callbacks.VideoLikeCallback;
import app.ui.callbacks.VideoLikeClickListener;
import app.ui.callbacks.VideoPlayAltClickListener;
import app.ui.callbacks.VideoPlayClickListener;
import app.ui.callbacks.VideoPlayLikeClickListener;
import app.ui.callbacks.VideoPlayMenuClickListener;
import app.ui.callbacks.VideoPlayPanelToggleListener;
import app.ui.callbacks.VideoPlayPauseClickListener;
import app.ui.callbacks.VideoResetClickListener;
import app.ui.callbacks.VideoResourceClickListener;
import app.ui.callbacks.VideoShareClickListener;
import app.ui.callbacks.VideoTagSelectListener;
import app.ui.detail.CommentDialog;
import app.ui.detail.CommentHost;
import app.ui.detail.OwnerRefreshRunnable;
import app.ui.detail.PlayerHolder;
import app.ui.detail.PlayerProgressListener;
import app.geetest.UiHelper;
import app.ui.ToastManager;
import app.ui.AppUtils;
import app.ui.CountDownTimer2;
import app.ui.EventTracker;
import app.ui.UiUtils;

import com.android.volley.NetworkError;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.VideoTag;
import com.obmelin.design.DesignRefreshListLayout;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.IJKVideoPlayer;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.MultilineLayout;
import com.obmelin.ui.widget.NumTextView;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.dorrevik.accountshare.UserTO;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import de.greenrobot.event.EventBus;

import app.ui.DownloadHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The comment fragment reports back through VideoSelectionListener: onFirstVideoLoaded queues the
 * next video and onVideoSelected switches to a chosen one.
 */
public class VideoPlayActivity extends BaseActivity implements CommentHost, CommentListFragment.VideoSelectionListener {

    public IJKPlayer playerView;
    public AppBarLayout appBarLayout;
    public View gameCardView;
    public TextView titleText;
    public ImageView coverImage;
    public TextView subtitleText;
    public CountDownTimer2 countdownTimer;
    public PopupWindow popupWindow;
    /**
     * Set by onFirstVideoLoaded and played by CountDown.onFinish when the countdown runs out.
     */
    public GameVideoTo pendingVideo;

    public ImageView gameIconImage;
    public TextView gameTitleText;
    public ListProgressBtn downloadButton;
    public TextView videoTitleText;
    public TextView authorText;
    public TextView dateText;
    public TextView categoryText;
    public TextView viewCountText;
    public TextView descriptionText;
    public MultilineLayout tagLayout;

    public boolean autoPlayEnabled = true;
    public boolean autoReplayEnabled = true;

    public View gameInfoView;
    public ImageView backButton;

    /**
     * Read from the "top_close" extra; it collapses the app bar on create and is passed on to the
     * comment fragment.
     */
    public boolean isTopClose;
    public boolean videoLoading;
    /**
     * Created only when the previous screen's player is taken over; onDestroy writes its
     * playerManager back into the GSYVideoManager singleton.
     */
    public PlayerHolder playerHolder;

    /**
     * Built lazily on the first showShareDialog and reused; while showing it gets the first look
     * at activity results.
     */
    public CommentDialog shareDialog;
    public boolean hasSharedResult;
    public CommentListFragment commentFragment;
    public NumTextView likeButton;
    public NumTextView shareButton;
    public NumTextView collectButton;
    public NumTextView commentButton;
    /**
     * May arrive as a parcelable extra before the detail loads; the detail response replaces it,
     * and switchVideo sets it directly.
     */
    public GameVideoTo currentVideo;
    /**
     * Cleared by switchVideo, so only the first video opened can take over a player from the
     * previous screen.
     */
    public boolean withTransition;
    public boolean isVideoReady;
    public LoadingView loadingView;
    public long videoId;
    public boolean isPlayingFromCache;
    public boolean isCollected;
    /** A favourite request is on its way; further taps wait for it. */
    public boolean favoriteRequesting;
    public int currentPage = 1;
    public boolean isFullscreen;
    public String sessionId;
    /**
     * Guards setupPlayer so it runs once per video; switchVideo resets it so the next video builds
     * its own player.
     */
    public boolean isPlayerInitialized;

    /**
     * Reads the normal/selected drawable pair that onCreate stored as the view's tag (only the
     * like and collect buttons get one) and applies the first when isNormal is true, else the
     * second. A view without a tag is left unchanged.
     */
    public final void updateActionIcon(TextView v, boolean isNormal) {
        if (v.getTag() == null) {
            return;
        }

        IconTag tag = (IconTag) v.getTag();
        int normal = tag.first;
        int selected = tag.second;
        UiUtils.applyCompoundDrawables(v, 8, (isNormal ? normal : selected), 1);
    }

    /**
     * Requests "video/detail" with the current videoId; the TypeToken gives the parser the generic
     * DGBaseTO<GameVideoTo> type, so onResponse can cast the object it receives.
     */
    public final void loadVideoDetail() {
        Type type = new TypeToken<DGBaseTO<GameVideoTo>>() {
        }.getType();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", String.valueOf(videoId));
        String url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/detail").toString();
        BaseRequest request = new TypedRequest<>(this, url, paramMap, type);
        request.addListener(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.showError(error);
            }

            @Override
            public void onResponse(Object obj) {
                DGBaseTO<GameVideoTo> baseTO = (DGBaseTO<GameVideoTo>) obj;
                // The response can arrive after the activity is gone, so no view is touched then.
                if (hasDestroyed()) {
                    return;
                }
                currentVideo = baseTO.getData();

                // An empty data field is shown the same way as a network failure, leaving the
                // loading view in its error state.
                if (currentVideo == null) {
                    loadingView.showError(new NetworkError());
                    return;
                }

                loadingView.hideDelayed(0);

                // loadFavorite reads currentVideo.getId(), so it must run after currentVideo is
                // assigned above.
                VideoPlayActivity.this.loadFavorite();

                // If onCreate already built the player from the intent video, isPlayerInitialized
                // makes this call return at once.
                setupPlayer(currentVideo);
                setVideoInfo(currentVideo);
                setGameResource(currentVideo.getResource());

                // isLike 0 picks the normal icon; any other value shows the selected one.
                updateActionIcon(likeButton, currentVideo.getIsLike() == 0);
                likeButton.setNum(currentVideo.getLikeCnt());
                shareButton.setNum(currentVideo.getShareCnt());
                collectButton.setNum(currentVideo.getCollectCnt());
                commentButton.setNum(currentVideo.getCommentCnt());

                // Called again here because the web URL may only be known once the detail has
                // loaded.
                showWebButtons();
                setCommentCount(currentVideo.getCommentCnt());

                // Playback starts unless mode is 2, mode is 0 without Wi-Fi, or mode is 1 with no
                // available network. Example: mode 0 on mobile data gives isWifiConnected false,
                // so it does not start; mode 1 on that same network starts. Any other mode value
                // starts.
                if (!playerView.isPlaying()) {
                    // 根据自动播放设置和当前网络状态决定是否自动播放
                    IJKPlayer player = playerView;
                    int autoPlayMode = DownloadHelper.getVideoAutoPlayMode();
                    NetworkAccess networkAccess = DiguaApp.networkAccess;
                    Context context = player.getContext();
                    NetworkInfo info = ((NetworkHelper) networkAccess).getActiveNetworkInfo(context);
                    if (!(autoPlayMode == 2
                            || autoPlayMode == 0 && !IJKPlayer.isWifiConnected(player.getContext())
                            || autoPlayMode == 1 && (info == null || !info.isAvailable()))) {
                        player.videoPlayer.startPlay(true);
                    }
                }
            }
        });
        request.load();
    }

    /**
     * Runs only for a signed-in user; it asks the favourite endpoint about this video, and
     * VideoLikeCallback handles the answer.
     */
    private void loadFavorite() {
        UserTO user = AccountManager.currentUser;
        if (user != null) {
            Map<String, String> favoriteParams = ApiUrls.getOptionalPagedParams(false);
            favoriteParams.put("token", user.getToken());
            favoriteParams.put("resourceType", String.valueOf(25L));
            favoriteParams.put("resourceId", currentVideo.getId());
            favoriteParams.put("mid", Long.toString(user.getMid()));
            BaseRequest req2 = new TypedRequest<>(getApplicationContext(),
                    ApiUrls.getQueryFavoriteUrl(), favoriteParams, DGRespTO.class);
            req2.addListener(new VideoLikeCallback(this, getApplicationContext()));
            req2.load();
        }
    }

    /**
     * Built lazily once, as the class name and the current millisecond joined by "_", then reused
     * for the activity's lifetime.
     */
    public final String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = String.format("%s_%s", VideoPlayActivity.class.getName(), System.currentTimeMillis());
        }
        return sessionId;
    }

    /**
     * Only ever reveals the share and more buttons when the video has a web URL; it never hides
     * them.
     */
    public final void showWebButtons() {
        if (currentVideo == null || TextUtils.isEmpty(currentVideo.getWebUrl())) {
            return;
        }
        findViewById(R.id.g_relative_share).setVisibility(View.VISIBLE);
        findViewById(R.id.video_menu_more).setVisibility(View.VISIBLE);
    }

    public final void setupPlayer(GameVideoTo video) {
        if (isPlayerInitialized) {
            return;
        }
        isPlayerInitialized = true;

        // A transition name lets the shared-element transition from the previous screen land on
        // this player.
        if (this.withTransition) {
            ViewCompat.setTransitionName(playerView, "view");
        }

        if (withTransition) {
            // 接管上一个页面正在播放的播放器
            IJKPlayer player = this.playerView;
            // UiHelper.playerCurrent is the player still running on the previous screen. Its
            // parameters, thumbnail, URLs and state are copied into this player, so playback
            // carries on without restarting.
            IJKPlayer sourcePlayer = UiHelper.playerCurrent;
            boolean reusePlayer;
            if (sourcePlayer != null) {
                IJKVideoPlayer target = player.videoPlayer;
                IJKVideoPlayer source = sourcePlayer.videoPlayer;
                target.cloneParams(source, target);
                target.setThumbImage(source.thumbImage);
                target.thumbCover.setVisibility(View.VISIBLE);
                target.getThumbImageViewLayout().setVisibility(View.GONE);
                player.videoPlayer.setMultUrls(sourcePlayer.videoPlayer.getMultUrls());
                player.videoPlayer.syncState();
                player.videoPlayer.setGSYVideoProgressListener(new PlayerProgressListener(player));
                reusePlayer = true;
            } else {
                reusePlayer = false;
            }

            // On the reuse path this player attaches its texture and becomes the manager's
            // listener. It returns before releaseAll, which would otherwise stop the stream that
            // was handed over.
            if (reusePlayer) {
                IJKVideoPlayer current = this.playerView.videoPlayer;
                current.addTextureView();
                current.getGSYVideoManager().setListener(current);
                current.checkoutState();
                this.playerView.setMuteVisible(true);
                playerView.switchPlayer();
                playerHolder = new PlayerHolder();
                PlayerFactory.setPlayManager(IjkPlayerManager.class);
                playerView.setVideoId(AppUtils.parseIntOrDefault(video.getId(), 0));
                // Duration comes in seconds and the player wants milliseconds, e.g. 95 becomes
                // 95000.
                playerView.setTotalDuration(video.getDuration() * 1000L);
                playerView.setMuteVisible(false);
                return;
            }
        }

        // Fresh path: other players are released first, then playback uses the structured source
        // when present and falls back to the plain URL.
        IJKPlayer.releaseAll();
        if (video.getVideoSource() == null) {
            playerView.playUrl(video.getTitle(), video.getUrl(), VideoPlayActivity.class.getName(), 0);
        } else {
            playerView.playSource(video.getTitle(), video.getVideoSource(), VideoPlayActivity.class.getName(), 0);
        }

        playerView.setTotalDuration(video.getDuration() * 1000L);
        playerView.setThumbImage(video.getSnapshot());
        playerView.setVideoId(AppUtils.parseIntOrDefault(video.getId(), 0));
    }

    private void setVideoInfo(GameVideoTo v) {
        if (v == null) {
            return;
        }

        videoTitleText.setText(v.getTitle());

        // An empty or null author hides the author line instead of showing a blank.
        if (TextUtils.isEmpty(v.getAuthor())) {
            authorText.setVisibility(View.GONE);
        } else {
            authorText.setVisibility(View.VISIBLE);
            authorText.setText(v.getAuthor());
        }

        dateText.setText(UiHelper.formatDate(v.getCreateTime(), "yyyy-MM-dd"));

        // Tags of type 1 are categories, and only the first of them is kept; all other tags go to
        // the tag layout. Example: types [1,2,1,3] give category = the first tag, chips [2,3], and
        // the second type-1 tag is dropped.
        ArrayList<VideoTag> allTags = new ArrayList<>();
        VideoTag category = null;
        if (v.getTagCategoryTOS() != null) {
            for (VideoTag tag : v.getTagCategoryTOS()) {
                if (tag.getType() == 1) {
                    if (category == null) {
                        category = tag; // 仅支持单个分类
                    }
                } else {
                    allTags.add(tag);
                }
            }
        }

        // With no category tag, the category view's visibility is not changed here.
        if (category != null) {
            categoryText.setText(category.getName());
            categoryText.setVisibility(View.VISIBLE);
        }

        viewCountText.setText(getString(R.string.video_stat_view_count, v.getViewCnt()));

        tagLayout.setData(allTags);
        tagLayout.setOnChildClickListener(new VideoTagSelectListener(this, allTags));

        descriptionText.setText(v.getDescription());
        // Runs after setText so the decoration works on the final description text.
        CommentSpanFactory.decorate(descriptionText);
    }

    /**
     * A null resource hides the whole game card. Otherwise it shows the name and icon, binds the
     * download button's state asynchronously, and makes the icon and name open the resource.
     */
    private void setGameResource(ResourceTO res) {
        if (res == null) {
            findViewById(R.id.game_info_card).setVisibility(View.GONE);
        } else {
            findViewById(R.id.game_info_card).setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);

            gameTitleText.setText(res.getName());
            UiHelper.loadImage(VideoPlayActivity.this, gameIconImage, res.getIconUrl(), res.getCornerIconType());

            // 显示游戏信息及不同状态下载按钮
            DownloadHelper.bindButtonAsync(this, res, downloadButton);

            VideoResourceClickListener listener = new VideoResourceClickListener(this, res);
            gameIconImage.setOnClickListener(listener);
            gameTitleText.setOnClickListener(listener);
        }
    }

    /**
     * Likes and shares go to the same endpoint; isShare picks between two type codes. A negative
     * resId or resType is sent as an empty string, e.g. resId -1 gives "".
     */
    public final void submitVideoLike(final String videoId, String label, long resId, long resType, final boolean isShare) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        paramMap.put("type", String.valueOf(isShare ? 0x1A : 0x18));
        paramMap.put("resId", (resId >= 0) ? String.valueOf(resId) : "");
        paramMap.put("resType", (resType >= 0) ? String.valueOf(resType) : "");

        Type type = new TypeToken<DGBaseTO<String>>() {
        }.getType();
        BaseRequest likeReq = new TypedRequest<>(this, ApiUrls.getVideoLikeUrl(), paramMap, type);
        likeReq.addListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                DGBaseTO<String> resp = (DGBaseTO<String>) response;
                // Failed or unsuccessful responses change nothing, so counters move only after the
                // server confirms.
                if (hasDestroyed() || resp == null || !resp.isSuccess()) {
                    return;
                }

                // A share only increments the share count. A like also posts the task action,
                // shows the selected icon, marks the video liked and posts a Counter event.
                if (isShare) {
                    shareButton.addNum(1);
                } else {
                    // 成功返回再进行统计
                    ToastManager.getInstance(VideoPlayActivity.this).postActionWithRes(
                            TaskType.VIDEO_FAVORITE.toString(), "", (long) AppUtils.parseIntOrDefault(videoId, 0), 1L);
                    updateActionIcon(likeButton, false);
                    currentVideo.setIsLike(1);
                    likeButton.addNum(1);
                    EventBus.getDefault().post(new Counter());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        likeReq.load();

        // Logged as soon as the request is sent, whatever its outcome, with the label
        // "video_like_" plus the label argument.
        String likeLabel = String.format("%s_%s", "video_like", label);
        EventTracker.logAdResourceEvent("view", "homepage_tabs_video", "", likeLabel, 0L, 0L, false);
    }

    /**
     * Resets the per-video flags so setupPlayer builds a fresh player and takes over nothing. It
     * points the comment list at the new id, shows loading, hides the game card and fully expands
     * the header before reloading.
     */
    public final void switchVideo(GameVideoTo video) {
        isVideoReady = false;
        withTransition = false;
        isPlayerInitialized = false;

        currentVideo = video;
        // The video id must be a numeric string; Long.valueOf throws NumberFormatException
        // otherwise.
        videoId = Long.valueOf(video.getId());

        PageListFragment listFragment = this.commentFragment;
        if (null != listFragment) {
            DesignRefreshListLayout listLayout = listFragment.listLayout;
            if (null != listLayout) {
                // Scrolls back to the top so the new video's comments start from their beginning.
                listLayout.smoothScrollTo(0);
            }
            this.commentFragment.setResourceId(videoId);
        }

        loadingView.showLoading();
        gameCardView.setVisibility(View.GONE);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            // An offset of 0 means fully expanded, so a partly collapsed header snaps open for the
            // new video.
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }

        loadVideoDetail();
    }

    /**
     * Restarts the existing timer instead of stacking a second one; synchronized so two callers
     * can't both create one.
     */
    public final synchronized void startAutoPlayCountdown() {
        if (null != countdownTimer) {
            countdownTimer.restart();
        } else {
            countdownTimer = new CountDown(this);
            countdownTimer.start();
        }

    }

    /** The 5-second countdown before the queued video; each tick shows the seconds left. */
    public static class CountDown extends CountDownTimer2 {
        public final VideoPlayActivity owner;

        public CountDown(VideoPlayActivity owner) {
            // A 5000 ms total with 1000 ms ticks gives five ticks.
            super(5000L, 1000L);
            this.owner = owner;
        }

        @Override
        public void onFinish() {
            // Switches only if a next video was queued; the popup is dismissed either way.
            if (null != owner.pendingVideo) {
                owner.switchVideo(owner.pendingVideo);
            }

            if (null != owner.popupWindow && owner.popupWindow.isShowing()) {
                owner.popupWindow.dismiss();
            }
        }
    }

    /**
     * Stores the count on the fragment and, if its count view already exists, shows it there too.
     */
    private void setCommentCount(int count) {
        CommentListFragment fragment = commentFragment;
        if (null != fragment) {
            fragment.commentCount = count;
            TextView countText = fragment.countView;
            if (null != countText) {
                countText.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Does nothing until a video is known. The dialog receives the video id (0 if it won't parse),
     * the same resource type sent by loadFavorite, the title, the timing values and the current
     * time.
     */
    public final void showShareDialog(boolean isVideo, long totalTime, long startTime, String callId) {
        if (null == currentVideo) {
            return;
        }

        if (null == shareDialog) {
            shareDialog = new CommentDialog(this, new VideoCommentTask(this));
        }
        shareDialog.prepareAndShow(AppUtils.parseLongOrDefault(currentVideo.getId(), 0L), AppUtils.parseIntOrDefault(String.valueOf(25L), 0), currentVideo.getTitle(), isVideo, totalTime, startTime, System.currentTimeMillis(), callId);

        hasSharedResult = true;
    }

    @Override
    public Uri getStatusUri() {
        return DownloadHelper.mgmtListStatusUri();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A showing dialog gets the first chance; results it consumes never reach super.
        if (null != shareDialog && shareDialog.isShowing()) {
            if (shareDialog.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

        // The id defaults to 0; a missing "video_source" leaves currentVideo null, so the player
        // waits for the detail response.
        videoId = getIntent().getLongExtra("id", 0);
        withTransition = getIntent().getBooleanExtra("with_transition", false);
        currentVideo = getIntent().getParcelableExtra("video_source");
        isTopClose = getIntent().getBooleanExtra("top_close", false);

        // The stock toolbar is hidden; the back and menu buttons drawn over the player replace it.
        mToolbar.setVisibility(View.GONE);

        findViewById(R.id.video_menu_more).setOnClickListener(new VideoPlayMenuClickListener(this));
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setBtnOnClick(new VideoPlayPauseClickListener(this));

        ImageView backBtn = (ImageView) findViewById(R.id.video_back);
        ImageView menuBtn = (ImageView) findViewById(R.id.video_menu_more);
        // Adds the status bar height to the top padding so the buttons clear the status bar, e.g.
        // 12 px padding and 24 px status bar give 36 px on top.
        int padding = backBtn.getPaddingLeft();
        int statusHeight = UiUtils.getStatusBarHeight(this);
        backBtn.setPadding(padding, statusHeight + padding, padding, padding);
        menuBtn.setPadding(padding, statusHeight + padding, padding, padding);
        backBtn.setOnClickListener(new VideoBackClickListener(this));

        playerView = (IJKPlayer) findViewById(R.id.video_player);
        this.playerView.setOnPlayerListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new VideoAppBarOffsetListener(this));

        findViewById(R.id.btn_play).setOnClickListener(new VideoPlayClickListener(this));
        findViewById(R.id.btn_reset).setOnClickListener(new VideoResetClickListener(this));

        gameCardView = findViewById(R.id.include_game_card);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        titleText = (TextView) findViewById(R.id.title);
        coverImage = (ImageView) findViewById(R.id.cover);

        gameIconImage = (ImageView) findViewById(R.id.game_icon);
        gameTitleText = (TextView) findViewById(R.id.game_name);
        downloadButton = (ListProgressBtn) findViewById(R.id.progress_btn);

        videoTitleText = (TextView) findViewById(R.id.video_title);
        authorText = (TextView) findViewById(R.id.author);
        dateText = (TextView) findViewById(R.id.date);
        categoryText = (TextView) findViewById(R.id.tag);
        viewCountText = (TextView) findViewById(R.id.play_num);
        gameInfoView = findViewById(R.id.game_info);
        backButton = (ImageView) findViewById(R.id.back);
        tagLayout = (MultilineLayout) findViewById(R.id.tag_layout);
        descriptionText = (TextView) findViewById(R.id.desc);

        backButton.setOnClickListener(new VideoPlayPanelToggleListener(this));

        likeButton = (NumTextView) findViewById(R.id.like);
        UiUtils.applyCompoundDrawables(likeButton, 8, R.drawable.selector_rate, 1);
        collectButton = (NumTextView) findViewById(R.id.collect);
        UiUtils.applyCompoundDrawables(collectButton, 8, R.drawable.selector_video_collect, 1);
        commentButton = (NumTextView) findViewById(R.id.number);
        UiUtils.applyCompoundDrawables(commentButton, 8, R.drawable.selector_video_comment, 1);

        shareButton = (NumTextView) findViewById(R.id.g_relative_share);
        shareButton.setOnClickListener(new VideoShareClickListener(this));
        UiUtils.applyCompoundDrawables(shareButton, 8, R.drawable.selector_share, 1);

        // These tags feed updateActionIcon; the comment and share buttons get none, so it leaves
        // them alone.
        likeButton.setTag(new IconTag(R.drawable.selector_rate, R.drawable.selector_rate_pre));
        collectButton.setTag(new IconTag(R.drawable.selector_video_collect, R.drawable.selector_video_collect_pre));
        commentButton.setOnClickListener(new VideoPlayAltClickListener(this));
        likeButton.setOnClickListener(new VideoLikeClickListener(this));
        collectButton.setOnClickListener(new VideoPlayLikeClickListener(this));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a fragment with the same tag is already attached, it is removed before the new one is
        // added so the container holds one list. The commit is allowed to lose state.
        if (null == commentFragment) {
            commentFragment = new CommentListFragment();

            Bundle bdl = new Bundle();
            bdl.putLong("id", videoId);
            bdl.putBoolean("top_close", isTopClose);
            commentFragment.setArguments(bdl);
        }
        if (commentFragment.isAdded()) {
            ft.show(commentFragment);
        } else {
            String fmTag = CommentListFragment.class.getSimpleName();
            Fragment prevFM = fm.findFragmentByTag(fmTag);
            if (null != prevFM) {
                ft.remove(prevFM);
            }
            ft.add(R.id.container, commentFragment, fmTag);
        }

        ft.commitAllowingStateLoss();

        // With an intent video, playback can begin before the detail arrives; the later
        // setupPlayer call then returns early.
        if (null != currentVideo) {
            setupPlayer(currentVideo);
        }

        // A taken-over player is already visible, so the loader hides at once; otherwise it shows
        // until the detail loads.
        if (withTransition) {
            loadingView.hideDelayed(0);
        } else {
            loadingView.showLoading();
        }

        // Starts collapsed; AppBarResetTask is posted to run one second later.
        if (isTopClose) {
            appBarLayout.setExpanded(false);
            appBarLayout.postDelayed(new AppBarResetTask(this), 1000L);
        }

        showWebButtons();
        loadVideoDetail();
    }

    @Override
    public void onDestroy() {
        // Clears the static current player and resets any previous one so no stale view stays
        // referenced.
        IJKPlayer.syncMuteState();

        UiHelper.playerCurrent = null;
        IJKPlayer previousPlayer = UiHelper.playerPrevious;
        if (null != previousPlayer) {
            previousPlayer.videoPlayer.onVideoReset();
            UiHelper.playerPrevious = null;
        }

        // Puts the holder's player manager back into the private playerManager field of
        // GSYVideoManager's superclass by reflection. A missing field or denied access is only
        // printed.
        if (null != playerHolder) {
            IPlayerManager tempPlayManager = playerHolder.playerManager;
            try {
                // 通过反射设置私有属性playerManager
                GSYVideoManager videoManager = GSYVideoManager.instance();
                Field playerManagerField = videoManager.getClass().getSuperclass().getDeclaredField("playerManager");
                playerManagerField.setAccessible(true);
                playerManagerField.set(videoManager, tempPlayManager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Posts the player's resolution position as the total of a Counter event with offset 2.
        Counter counter = new Counter();
        counter.offset = 2;
        counter.total = playerView.getResolutionPosition();
        EventBus.getDefault().post(counter);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread only while registered, between onResume and onPause.
     */
    public void onEventMainThread(TimeLabel label) {
        showShareDialog(true, label.totalTime, label.startTime, label.callId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing all players and unregistering here means no TimeLabel event opens the dialog
        // while the screen is in the background.
        IJKPlayer.pauseAll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IJKPlayer.resumeAll();
        EventBus.getDefault().register(this);

        // A dialog still showing after resume gets a refresh 200 ms later, posted on its comment
        // input.
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.commentInput.postDelayed(new OwnerRefreshRunnable(shareDialog), 200L);
        }
    }

    @Override
    public void onStatusChanged() {
        // Rebinds the download button from the current video's resource whenever download status
        // changes.
        if (null != currentVideo) {
            DownloadHelper.bindButtonAsync(this, currentVideo.getResource(), downloadButton);
        }
    }

    @Override
    public void onVideoSelected(GameVideoTo next) {
        // Pausing the countdown stops it from switching to the queued video after the user has
        // picked one.
        if (null != countdownTimer) {
            countdownTimer.pause();
        }
        switchVideo(next);
    }

    @Override
    public void onFirstVideoLoaded(GameVideoTo pendingVideo) {
        // A null video is ignored; otherwise it becomes the queued next video, and its title and
        // cover fill the preview.
        if (null == pendingVideo) {
            return;
        }

        this.pendingVideo = pendingVideo;
        titleText.setText(pendingVideo.getTitle());
        UiHelper.loadImageCore(this, coverImage, pendingVideo.getSnapshot(), false, R.drawable.default_rect_s);
    }
}
