/*
 * Extends the library's standard video player view with a custom loading ring, a chooser between
 * several source urls, mute handling and rules about when the cover thumbnail may be hidden. The
 * constructors call initViews, which rebuilds the loading indicator and then installs the playback
 * callbacks from initCallbacks. Those callbacks reach the hosting IJKPlayer through videoCallBack,
 * and its playerListener cast to VideoPlayActivity, to drive an auto-play countdown card. Playback
 * lifecycle events from the base class come back through the changeUiTo* overrides and
 * setViewShowState, which also update controls owned by the IJKPlayer held in extraUIListener. The
 * url list must be bound with bindMultUrls or selectUrl before any method that reads multUrls
 * runs.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.detail.CommentHost;
import app.ui.detail.ControlsShowTask;
import app.ui.detail.CustomAlertDialog;
import app.ui.detail.FullscreenClickListener;
import app.ui.detail.KeyValueItem;
import app.ui.detail.MobilePlayConfirmListener;
import app.ui.detail.PlayClickListener;
import app.ui.detail.PlayerRemoveClickListener;
import app.ui.detail.PlayerTapListener;
import app.ui.detail.RoundOutlineProvider;
import app.ui.detail.SettingsClickListener;
import app.ui.detail.VideoCancelListener;
import app.geetest.UiHelper;
import app.ui.DebugFlags;
import app.ui.DownloadHelper;
import app.ui.EventTracker;
import app.ui.ToastHelper;
import app.ui.VideoSeekUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.VideoPlayActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import moe.codeest.enviews.ENDownloadView;

public class IJKVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * Only ever used after a cast to IJKPlayer, so any object set here must be an IJKPlayer.
     */
    public ExtraUIListener extraUIListener;
    public FrameLayout loadingContainer;
    public TextView urlSwitchText;
    /**
     * Source choices; at most one item is expected to have selected set, and the methods that read
     * it assume it is non-null.
     */
    public List<KeyValueItem> multUrls;
    public RadioGroup urlRadioGroup;
    public Handler handler = new Handler();
    public boolean muted;
    public long vId;
    public VideoCallBack videoCallBack;
    /**
     * Set by startWithCompletion; while true the preparing and playing states keep the controls
     * hidden unless the change came from a tap.
     */
    public boolean useCustomUi;
    /**
     * True only while onClickUiToggle runs, so the changeUiTo* overrides can tell a user tap from
     * a state change.
     */
    public boolean touchToggling;
    /**
     * Set the first time the mobile-data dialog is shown; nothing in this class clears it.
     */
    public boolean wifiDialogShown;
    /**
     * One-shot permission for setViewShowState to hide the thumbnail even when the state does not
     * count as playing.
     */
    public boolean forceShowThumb;
    public static boolean autoFullscreenEnabled = true;
    public String thumbImageUrl;
    /** Older name of thumbImageUrl, kept equal to it by setThumbImage. */
    public String thumbImage;
    /** Cover shown over the surface while an adopted player takes over. */
    public View thumbCover;

    /**
     * Each constructor calls initViews after super, so the base layout and its views already exist
     * when they are looked up and rearranged.
     */
    public IJKVideoPlayer(Context context) {
        super(context);
        initViews();
    }

    public IJKVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IJKVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ijk_video_player;
    }

    @Override
    public int getBrightnessLayoutId() {
        return R.layout.ijk_video_player_brightness;
    }

    /**
     * Must run after the base layout is inflated, because it detaches mLoadingProgressBar from its
     * parent and puts a replacement inside a new container.
     */
    public final void initViews() {
        urlSwitchText = findViewById(R.id.choice_quality);
        thumbCover = findViewById(R.id.thumb_cover);
        getTitleTextView().setVisibility(View.GONE);
        getBackButton().setVisibility(View.GONE);

        setEnlargeImageRes(R.drawable.ijk_video_player_enlarge_image_res);
        setShrinkImageRes(R.drawable.ijk_video_player_shrink_image_res);
        getFullscreenButton().setOnClickListener(new FullscreenClickListener(this));
        setAutoFullWithSize(true);
        setShowFullAnimation(false);
        setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.ijk_video_player_bottom_progress_bar_drawable));

        // switch buffer progress bar
        int size = DiguaApp.dpToPxWithContext(getContext(), 60f);
        // The 60 dp params object is shared by the container and the ring below, so both end up 60
        // by 60 dp.
        ViewGroup mLoadingParent = (ViewGroup) mLoadingProgressBar.getParent();
        ViewGroup.LayoutParams params = mLoadingProgressBar.getLayoutParams();
        params.height = size;
        params.width = size;
        // A view can have only one parent, so the old indicator is detached before its slot is
        // taken by the new container.
        mLoadingParent.removeView(mLoadingProgressBar);

        // container
        loadingContainer = new FrameLayout(getContext());
        loadingContainer.setLayoutParams(params);
        // bottom
        ProgressBar bottomView = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.ijk_video_player_loading_ring, null);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        bottomView.setLayoutParams(params);
        bottomView.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        // top
        int loadingId = mLoadingProgressBar.getId();
        mLoadingProgressBar = new FakeENDownloadView(getContext());
        mLoadingProgressBar.setId(loadingId);

        loadingContainer.addView(bottomView);
        loadingContainer.addView(mLoadingProgressBar);
        // Starts hidden; onPlayError is the only place in this class that makes it visible, and
        // startWithCompletion hides it again.
        loadingContainer.setVisibility(View.GONE);
        mLoadingParent.addView(loadingContainer);
        initCallbacks();
    }

    /**
     * Installs one callback object whose overrides react to lifecycle events; the base class's
     * other callbacks stay no-ops.
     */
    public void initCallbacks() {
        EmptyVideoCallBack callBack = new EmptyVideoCallBack() {
            @Override
            public void onComplete(String url, Object... objects) {
                // Only a real auto-completion pauses the countdown and hides the game card; other
                // completions leave the host untouched.
                if (CURRENT_STATE_AUTO_COMPLETE == getCurrentState() && videoCallBack != null) {
                    CommentHost host = videoCallBack.getVideoPlayer().playerListener;
                    if(host!=null){
                        VideoPlayActivity activity = (VideoPlayActivity) host;
                        if(activity.countdownTimer!=null){
                            activity.countdownTimer.pause();
                        }
                        activity.isVideoReady = false;
                        activity.gameCardView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                VideoSeekUtil seekUtil = VideoSeekUtil.InstanceHolder.instance;
                // Locks the shared seek helper so the id and the start option are set together.
                synchronized (seekUtil) {
                    seekUtil.videoId = vId;
                    long seekPosition = seekUtil.getSavedPosition(vId);
                    DebugFlags.log("VideoSeekUtil", "SeekPosition = " + seekPosition);
                    // A saved position of 2000 or less restarts from the beginning: 1500 gives a
                    // start option of 0, 45000 gives 45000.
                    if (seekPosition > 2000L) {
                        seekUtil.setSeekStartOption(seekPosition);
                    } else {
                        seekUtil.setSeekStartOption(0L);
                    }
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                // Passes true once prepared, while error, url switch and start pass false.
                VideoSeekUtil.InstanceHolder.instance.saveSeekPosition(true);
                if (videoCallBack != null) {
                    IJKPlayer playerHolder = videoCallBack.getVideoPlayer();
                    // The holder's ready flag is consumed once: the first prepare after it is set
                    // clears it and hides the small video.
                    if (playerHolder.ready) {
                        playerHolder.ready = false;
                        playerHolder.player.hideSmallVideo();
                    }
                    CommentHost host = videoCallBack.getVideoPlayer().playerListener;
                    if(host!=null){
                        VideoPlayActivity activity = (VideoPlayActivity)host;
                        activity.isVideoReady = true;
                        // The countdown card appears only when a next video is pending,
                        // auto-replay is on, the player is not fullscreen and no share result is
                        // pending.
                        if(activity.pendingVideo!=null && activity.autoReplayEnabled && !activity.isFullscreen && !activity.hasSharedResult){
                            activity.gameCardView.setVisibility(View.VISIBLE);
                            // The subtitle is formatted with 5, and startAutoPlayCountdown is
                            // called right after.
                            String message = activity.getString(R.string.count_down_timer2_subtitle_text_text, 5);
                            activity.subtitleText.setText(message);
                            activity.startAutoPlayCountdown();
                        }
                    }
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                // Entering fullscreen always unmutes the manager; onQuitFullscreen reapplies the
                // stored muted flag.
                GSYVideoManager.instance().setNeedMute(false);
                if (videoCallBack != null) {
                    CommentHost host = videoCallBack.getVideoPlayer().playerListener;
                    if(host!=null){
                        VideoPlayActivity activity = (VideoPlayActivity)host;
                        activity.isFullscreen = true;
                        if(activity.countdownTimer!=null){
                            activity.countdownTimer.pause();
                            activity.gameCardView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                // Reapplies the stored mute flag, because the manager's mute state may have been
                // changed by fullscreen handling.
                setVolume(muted);

                // Showing the mute button once playback is started from the start icon;
                // changeUiToNormal hides it again.
                if (extraUIListener != null) {
                    ((IJKPlayer) extraUIListener).setMuteVisible(true);
                }
                if (videoCallBack != null) {
                    String sourceKey = videoCallBack.getVideoPlayer().sourceKey;
                    // Logs a view event only when the host has a source key; a key of abc gives
                    // the label video_play_abc.
                    if (sourceKey != null) {
                        EventTracker.logAdResourceEvent(
                                "view",
                                "homepage_tabs_video",
                                "",
                                String.format("%s_%s", "video_play", sourceKey),0L,0L,false);
                    }
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Restores the mute state that onEnterFullscreen cleared.
                setVolume(muted);
                if (videoCallBack != null) {
                    CommentHost host = videoCallBack.getVideoPlayer().playerListener;
                    if(host!=null){
                        VideoPlayActivity activity = (VideoPlayActivity)host;
                        activity.isFullscreen = false;
                        // Restarts the countdown card after leaving fullscreen if the video is
                        // ready, auto-replay is on and a next video is pending.
                        if(activity.isVideoReady && activity.autoReplayEnabled && activity.pendingVideo!=null){
                            activity.gameCardView.setVisibility(View.VISIBLE);
                            String message = activity.getString(R.string.count_down_timer2_subtitle_text_text, 5);
                            activity.subtitleText.setText(message);
                            activity.startAutoPlayCountdown();
                        }
                    }
                }
            }

            @Override
            public void onPlayError(String s, Object... objects) {
                // Shows the loading container on error, saves the position with false and re-syncs
                // the url label to the selected source.
                setViewShowState(loadingContainer, View.VISIBLE);
                VideoSeekUtil.InstanceHolder.instance.saveSeekPosition(false);
                refreshUrlText();
            }
        };
        setVideoAllCallBack(callBack);
    }

    /**
     * Sets the label to the last selected item's key, since the loop does not stop at a match;
     * with no selected item the label keeps its text.
     */
    public final void refreshUrlText() {
        for (KeyValueItem mult : multUrls) {
            if (mult.selected) {
                urlSwitchText.setText(mult.key);
            }
        }
    }

    public boolean isIdleOrError() {
        return getCurrentState() == CURRENT_STATE_NORMAL || getCurrentState() == CURRENT_STATE_ERROR;
    }

    public List<KeyValueItem> getMultUrls() {
        return multUrls;
    }

    /**
     * Left empty so horizontal drag seeking shows no progress dialog.
     */
    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {

    }

    @Override
    public void clearFullscreenLayout() {
        // After fullscreen is torn down, the label and the bottom progress drawable are set again
        // on this view.
        super.clearFullscreenLayout();
        refreshUrlText();
        setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.ijk_video_player_bottom_progress_bar_drawable));
    }

    @Override
    public void updateStartImage() {
        // Three images: one for playing, one for error and one for every other state.
        if (mStartButton instanceof ImageView) {
            ImageView startButton = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                startButton.setImageResource(R.drawable.ijk_video_player_start_button_image_resource_2);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                startButton.setImageResource(R.drawable.ijk_video_player_start_button_image_resource);
            } else {
                startButton.setImageResource(R.drawable.ijk_video_player_start_button_image_resource_3);
            }
        }
    }

    public View getSurfaceContainer() {
        return findViewById(R.id.surface_container);
    }

    /**
     * Shows a radio list of the available urls over the player; picking one restarts playback with it.
     */
    public final void showUrlChoices() {
        // Saves the position before playback restarts with another source.
        VideoSeekUtil.InstanceHolder.instance.saveSeekPosition(false);
        urlRadioGroup = new RadioGroup(mContext);
        urlRadioGroup.setOrientation(RadioGroup.VERTICAL);
        urlRadioGroup.setGravity(Gravity.CENTER);
        urlRadioGroup.setBackgroundColor(mContext.getResources().getColor(R.color.ijk_video_player_url_radio_group_background_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Outside fullscreen the chooser stops 8.5 dp short of the bottom edge; in fullscreen it
        // covers the whole player.
        if (!isIfCurrentIsFullscreen()) {
            params.bottomMargin = DiguaApp.dpToPx(8.5F);
        }
        addView(urlRadioGroup, params);
        urlRadioGroup.setOnClickListener(new PlayerRemoveClickListener(this));
        // Each item layout is inflated straight into the group, so the newest button is its last
        // child.
        for (int i = 0; i < multUrls.size(); i++) {
            LayoutInflater.from(mContext).inflate(R.layout.ijk_video_player_url_item, urlRadioGroup);
            RadioButton urlButton = (RadioButton) urlRadioGroup.getChildAt(urlRadioGroup.getChildCount() - 1);
            KeyValueItem urlItem = multUrls.get(i);
            urlButton.setText(urlItem.key);
            urlButton.setChecked(urlItem.selected);
            urlButton.setOnClickListener(view -> {
                // Clearing every flag before setting one keeps exactly one item selected.
                for (KeyValueItem other : multUrls) {
                    other.selected = false;
                }
                urlItem.selected = true;
                removeView(urlRadioGroup);
                urlRadioGroup = null;
                urlSwitchText.setText(urlItem.key);
                // Reuses the current cache settings and title, so only the url changes.
                setUp(urlItem.value, mCache, mCachePath, mTitle);
                // Calls the base start directly, skipping this class's override; the position was
                // already saved when the chooser opened.
                super.startPlayLogic();
                setViewShowState(mBottomContainer, View.INVISIBLE);
                // Setting forceShowThumb lets the next line hide the thumbnail although the new
                // source is still preparing.
                forceShowThumb = true;
                setViewShowState(mThumbImageViewLayout, View.GONE);
            });
        }
    }

    /**
     * With two or more urls the label is shown and set to the first selected key; with one or none
     * it is hidden, and nothing else here is done.
     */
    public void bindMultUrls(List<KeyValueItem> urls) {
        multUrls = urls;
        if (urls.size() > 1) {
            urlSwitchText.setVisibility(VISIBLE);
            urlSwitchText.setOnClickListener(new PlayClickListener(this));
            for (KeyValueItem urlItem : multUrls) {
                if (urlItem.selected) {
                    urlSwitchText.setText(urlItem.key);
                    return;
                }
            }
            return;
        }
        urlSwitchText.setVisibility(GONE);
    }

    /**
     * Unlike bindMultUrls this also chooses a default when none is selected and returns the chosen
     * url; the list must not be empty.
     */
    public String selectUrl(List<KeyValueItem> urls) {
        multUrls = urls;
        int checkPosition = 0;
        int saveIndex = -1;
        if (multUrls.size() > 1) {
            urlSwitchText.setVisibility(VISIBLE);
            urlSwitchText.setOnClickListener(new PlayerTapListener(this));

            // The first selected item wins: with three items and the second selected, index 1 is
            // used and the label shows its key.
            boolean foundSaved = false;
            for (KeyValueItem urlItem : multUrls) {
                if (urlItem.selected) {
                    foundSaved = true;
                    saveIndex = checkPosition;
                    urlSwitchText.setText(urlItem.key);
                    break;
                }
                checkPosition++;
            }
            if (!foundSaved) {
                // With no saved choice, Wi-Fi picks index 0 and anything else picks index 1, and
                // that item is marked selected so later calls keep it.
                checkPosition = IJKPlayer.isWifiConnected(getContext()) ? 0 : 1;
                urlSwitchText.setText(multUrls.get(checkPosition).key);
                multUrls.get(checkPosition).selected = true;
                saveIndex = checkPosition;
            }
        } else {
            // A single item is always used, whether or not it is marked selected.
            saveIndex = 0;
            urlSwitchText.setVisibility(GONE);
            checkPosition = 0;
        }
        return multUrls.get(saveIndex).value;
    }

    @Override
    public void showWifiDialog() {
        // The dialog appears at most once per instance; later calls return without starting
        // playback.
        if (wifiDialogShown) {
            return;
        }
        // When the mobile-play preference is on, playback starts at once and wifiDialogShown stays
        // false.
        boolean set_autoPlay = DownloadHelper.getSettings().preferences.getBoolean("KEY_VIDEO_MOBILE_PLAY", false);
        if (set_autoPlay) {
            startPlayLogic();
            return;
        }
        this.wifiDialogShown = true;
        ConnectivityManager conn = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
        // The dialog is built only with an active connection; with none, a toast is shown instead
        // and any exception from it is ignored.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
            alertDialog.setTitle(R.string.ijk_video_player_alert_dialog_title);
            alertDialog.lineSpacingAdd = this.getResources().getDimensionPixelOffset(R.dimen.gprs_video_dialog_message_space);
            alertDialog.lineSpacingMult = 1;
            alertDialog.setMessage(R.string.ijk_video_player_alert_dialog_message);

            String confirmText = getResources().getString(R.string.ijk_video_player_confirm_text);
            MobilePlayConfirmListener confirmListener = new MobilePlayConfirmListener(this, alertDialog);
            alertDialog.positiveText = confirmText;
            alertDialog.positiveListener = confirmListener;
            alertDialog.setNegativeButton(R.string.ijk_video_player_alert_dialog_negative_button, new SettingsClickListener(this));
            alertDialog.setOnCancelListener(new VideoCancelListener(this));
            // The dialog shows a checkbox and uses the confirm, settings and cancel listeners set
            // just above.
            alertDialog.showCheckBox = true;
            alertDialog.show();
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(getContext());
            String message = getContext().getString(R.string.ijk_video_player_message);
            try {
                toastHelper.showToastText(message, 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showVolumeDialog(float deltaY, int volume) {
        // A volume gesture on the small player first clicks the parent IJKPlayer's full_screen
        // button, if the parent is an IJKPlayer, and then shows the dialog as usual.
        if (!mIfCurrentIsFullscreen && autoFullscreenEnabled) {
            ViewParent parent = getParent();
            if(parent instanceof IJKPlayer){
                IJKPlayer ijkPlayer = (IJKPlayer) parent;
                ijkPlayer.findViewById(R.id.full_screen).performClick();
            }
        }
        super.showVolumeDialog(deltaY, volume);
    }

    @Override
    public void startPlayLogic() {
        // Saves the position with false before every start that goes through this override.
        VideoSeekUtil.InstanceHolder.instance.saveSeekPosition(false);
        super.startPlayLogic();
    }

    /** Starts playback as IJKPlayer.play does once its auto-play checks passed. */
    public void startPlay(boolean autoPlay) {
        startWithCompletion(autoPlay);
    }

    public void setMultUrls(List<KeyValueItem> urls) {
        bindMultUrls(urls);
    }

    /** Brings this view's own controls in line with the adopted player's state and urls. */
    public void syncState() {
        updateStartImage();
        refreshUrlText();
    }

    /**
     * Starts playback; with wasCompleted it also hides the controls, switches on useCustomUi and
     * after 500 ms posts ControlsShowTask to the handler.
     */
    public void startWithCompletion(boolean wasCompleted) {
        startPlayLogic();
        if (wasCompleted) {
            hideAllWidget();
            setViewShowState(mBottomProgressBar, INVISIBLE);
            useCustomUi = true;
            setViewShowState(loadingContainer, GONE);
            handler.postDelayed(new ControlsShowTask(this), 500);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        SeekBar mProgressBar = this.mProgressBar;
        // The seek bar is made visible before any branch, so it shows even when the custom UI
        // keeps the other controls hidden.
        setViewShowState(mProgressBar, View.VISIBLE);
        // Without useCustomUi, or when a tap caused the change, the base behaviour is used;
        // otherwise only the progress bars stay visible.
        if (useCustomUi) {
            if (touchToggling) {
                super.changeUiToPlayingShow();
            } else {
                setViewShowState(mTopContainer, View.INVISIBLE);
                setViewShowState(mBottomContainer, View.INVISIBLE);
                setViewShowState(mStartButton, View.INVISIBLE);
                setViewShowState(mLoadingProgressBar, View.INVISIBLE);
                setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
                setViewShowState(mBottomProgressBar, View.VISIBLE);
                // The lock button shows only in fullscreen when locking is enabled.
                setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? View.VISIBLE : View.GONE);
                if (this.mLoadingProgressBar instanceof ENDownloadView) {
                    ((ENDownloadView) mLoadingProgressBar).reset();
                }
                updateStartImage();
            }
        } else {
            super.changeUiToPlayingShow();
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        if (useCustomUi) {
            if (touchToggling) {
                super.changeUiToPreparingShow();
            } else {
                // The custom preparing UI hides all controls but keeps the loading view and the
                // bottom progress bar visible.
                setViewShowState(mTopContainer, View.INVISIBLE);
                setViewShowState(mBottomContainer, View.INVISIBLE);
                setViewShowState(mStartButton, View.INVISIBLE);
                setViewShowState(mLoadingProgressBar, View.VISIBLE);
                setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
                setViewShowState(mBottomProgressBar, View.VISIBLE);
                setViewShowState(mLockScreen, View.GONE);
                if (this.mLoadingProgressBar instanceof ENDownloadView) {
                    ENDownloadView downloadView = (ENDownloadView) this.mLoadingProgressBar;
                    // The animation is started only from state 0, so repeated calls do not restart
                    // it.
                    if (downloadView.getCurrentState() == 0) {
                        downloadView.start();
                    }
                }
            }
        } else {
            super.changeUiToPreparingShow();
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        // Buffering always uses this layout, whatever useCustomUi is: top bar and loading view
        // shown, other controls and the bottom progress bar hidden.
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        if (this.mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView downloadView = (ENDownloadView) this.mLoadingProgressBar;
            if (downloadView.getCurrentState() == 0) {
                downloadView.start();
            }
        }
    }

    @Override
    public void changeUiToCompleteShow() {
        // After the base completion layout, the seek bar is hidden, the start button gets a
        // completion image and an open url chooser is removed.
        super.changeUiToCompleteShow();
        setViewShowState(mProgressBar, View.INVISIBLE);
        ((ImageView) mStartButton).setImageResource(R.drawable.ijk_video_player_image_resource);
        if (urlRadioGroup != null) {
            removeView(urlRadioGroup);
        }
    }

    @Override
    public void changeUiToNormal() {
        // Returning to normal also hides both progress bars and the IJKPlayer mute button.
        super.changeUiToNormal();
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mProgressBar, View.INVISIBLE);
        ((ImageView) mStartButton).setImageResource(R.drawable.ijk_video_player_start_button_image_resource_3);
        if (extraUIListener == null) {
            return;
        }
        ((IJKPlayer) extraUIListener).setMuteVisible(false);
    }


    @Override
    public void onClickUiToggle(MotionEvent event) {
        // Flag is set only for the duration of the base toggle, so the changeUiTo* calls it
        // triggers take the base branch.
        touchToggling = true;
        super.onClickUiToggle(event);
        touchToggling = false;
    }

    @Override
    public void onVideoResume() {
        // Forwards to the overload with false.
        onVideoResume(false);
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Hiding the thumbnail is ignored unless the state counts as playing (any non-negative
        // state other than normal, complete, error or preparing), or forceShowThumb grants one
        // exception, which this call uses up.
        if(view== mThumbImageViewLayout && visibility!=View.VISIBLE){
            boolean isPlaying = mCurrentState >=0 && mCurrentState != CURRENT_STATE_NORMAL
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                    && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_PREPAREING;
            if(forceShowThumb){
                forceShowThumb=false;
            }else if(!isPlaying){
                return;
            }
        }
        super.setViewShowState(view, visibility);
        final boolean show = visibility==View.VISIBLE;
        //控制显示
        if(view==mBottomContainer){
            mProgressBar.setVisibility(visibility);
            if(extraUIListener!=null) {
                IJKPlayer player = (IJKPlayer) extraUIListener;
                player.controlBar.setVisibility(!show ? View.VISIBLE : View.GONE);
                player.muteButton.setImageResource(!muted ? R.drawable.ijk_video_player_volume_image_image_resource_2 : R.drawable.ijk_video_player_volume_image_image_resource);
                player.setMuteVisible(!show);
            }
        }

        // The title shows while a video tag is set and either the host's player is not playing or
        // the start button is being shown.
        if(view==mStartButton){
            if(extraUIListener!=null){
                IJKPlayer player = (IJKPlayer) extraUIListener;
                boolean isStarted = player.player.getCurrentState() == CURRENT_STATE_PLAYING;
                boolean forceShow = player.videoTag != null && (!isStarted || show);
                player.setVisibleIf(player.titleView, forceShow);
            }
        }

        // In fullscreen the bottom progress bar is hidden again right after any request to show
        // it.
        if(view==mBottomProgressBar && show && mIfCurrentIsFullscreen){
            //全屏时会调用隐藏底部progress
            view.setVisibility(View.GONE);
        }
    }

    public void setVideoCallBack(VideoCallBack playerView) {
        videoCallBack = playerView;
    }

    /**
     * Rounds the surface and the thumbnail by the given radius and pads both progress bars by half
     * of it: 16 gives 8 px on each side.
     */
    public void setCorner(int cornor) {
        getSurfaceContainer().setOutlineProvider(new RoundOutlineProvider(cornor));
        getSurfaceContainer().setClipToOutline(true);
        mProgressBar.setPadding(cornor / 2, 0, cornor / 2, 0);
        mBottomProgressBar.setPadding(cornor / 2, 0, cornor / 2, 0);
        mThumbImageViewLayout.setOutlineProvider(new RoundOutlineProvider(cornor));
        mThumbImageViewLayout.setClipToOutline(true);
    }

    public void setVId(long vId) {
        this.vId = vId;
    }

    public void setExtraUIListener(ExtraUIListener extraUIListener) {
        this.extraUIListener = extraUIListener;
    }

    /**
     * Stores the flag so start and fullscreen exit can reapply it, then applies it now.
     */
    public void setVolumeSilence(boolean muted) {
        this.muted = muted;
        setVolume(muted);
    }

    /**
     * Updates the global manager's mute state and, when an IJKPlayer is attached, its mute icon.
     */
    private void setVolume(boolean muted) {
        GSYVideoManager.instance().setNeedMute(muted);
        if(extraUIListener!=null){
            ((IJKPlayer) extraUIListener).muteButton.setImageResource(!muted ? R.drawable.ijk_video_player_volume_image_image_resource_2 : R.drawable.ijk_video_player_volume_image_image_resource);
        }
    }

    /**
     * Builds a new center-cropped image view on every call and makes the thumbnail layout visible
     * again.
     */
    public void setThumbImage(String thumbImage) {
        this.thumbImageUrl = thumbImage;
        this.thumbImage = thumbImage;
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        UiHelper.loadImageCore(getContext(), imageView, thumbImage, false, R.color.ijk_video_player_image_core);
        setThumbImageView(imageView);
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty marker; every use casts the value to IJKPlayer.
     */
    public interface ExtraUIListener {
    }

    /**
     * Supplies the IJKPlayer host whose flags and activity the playback callbacks update.
     */
    public interface VideoCallBack {
        IJKPlayer getVideoPlayer();
    }

    /**
     * No-op implementation of every callback, so initCallbacks overrides only the events it needs.
     */
    public class EmptyVideoCallBack implements VideoAllCallBack {

        @Override
        public void onClickStartError(String url, Object... objects) {

        }

        @Override
        public void onClickStop(String url, Object... objects) {

        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickResume(String url, Object... objects) {

        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {

        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {

        }

        @Override
        public void onAutoComplete(String url, Object... objects) {

        }

        @Override
        public void onQuitSmallWidget(String url, Object... objects) {

        }

        @Override
        public void onEnterSmallWidget(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {

        }

        @Override
        public void onTouchScreenSeekLight(String url, Object... objects) {

        }

        @Override
        public void onClickStartThumb(String s, Object... objects) {

        }

        @Override
        public void onClickBlank(String url, Object... objects) {

        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {

        }

        @Override
        public void onStartPrepared(String url, Object... objects) {

        }

        @Override
        public void onPrepared(String url, Object... objects) {

        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {

        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {

        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {

        }

        @Override
        public void onComplete(String url, Object... objects) {

        }

        @Override
        public void onPlayError(String url, Object... objects) {

        }
    }

    /** Older name of showUrlChoices. */
    public final void showUrlChooser() {
        showUrlChoices();
    }
}
