/*
 * Wraps an IJKVideoPlayer in a frame that draws overlays above it: a tag label at the top right, a
 * bottom-right bar with a play indicator and a formatted duration, and a hidden mute button at the
 * bottom left. Instance methods build a list of resolutions from a VideoSource, let the player
 * pick a URL, set it up lazily and start playback, with auto-play gated by the stored auto-play
 * mode and the network state. Static helpers act on the shared GSYVideoManager to pause, resume or
 * release every video, saving the seek position first. They also start the list item that crosses
 * a line two fifths down a RecyclerView once scrolling stops. The static flags pausedByUser and
 * IJKVideoPlayer.autoFullscreenEnabled are shared by all instances, and the second one drives the
 * mute icon and the mute state.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download2.NetworkHelper;
import app.ui.DownloadHelper;
import app.ui.VideoSeekUtil;
import app.ui.detail.CommentHost;
import app.ui.detail.KeyValueItem;
import app.ui.detail.PlayerClickListener;
import app.ui.detail.PlayerMuteClickListener;
import app.ui.detail.PlayerProgressListener2;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.VideoSource;
import com.obmelin.data.api.to.VideoTag;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class IJKPlayer extends FrameLayout implements IJKVideoPlayer.ExtraUIListener
{
    /**
     * Read by pauseAll: when set, the next pauseAll clears it and skips pausing the manager's
     * listener that one time.
     */
    public static boolean pausedByUser;
    public static int autoPlayDelay = 400;
    /**
     * Cleared in onDetachedFromWindow, so a detached view no longer keeps a reference to its host.
     */
    public CommentHost playerListener;
    public IJKVideoPlayer player;
    /** The same player, under the name other screens use. */
    public IJKVideoPlayer videoPlayer;
    public TextView titleView;
    public LinearLayout controlBar;
    public TextView durationView;
    public long totalDuration;
    public boolean ready;
    public VideoTag videoTag;
    public PlayIndicator playIndicator;
    public ImageView muteButton;
    /**
     * Set by setVideoSource and playSource before the URL is chosen.
     */
    public String sourceKey;

    /**
     * Every constructor runs initViews, so each instance gets the same children in the same order.
     */
    public IJKPlayer(Context context)
    {
        super(context);
        initViews();

    }

    public IJKPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();

    }

    public IJKPlayer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    /**
     * Children are added in drawing order: the player first, so that the label, bar and mute
     * button added later are drawn on top of the video.
     */
    public final void initViews()
    {
        player = new IJKVideoPlayer(getContext());
        videoPlayer = player;
        player.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setGSYVideoProgressListener(new PlayerProgressListener2(this));
        player.setExtraUIListener(this);
        // Lets the inner player reach back to this wrapper.
        player.setVideoCallBack(new IJKVideoPlayer.VideoCallBack()
        {
            @Override
            public IJKPlayer getVideoPlayer()
            {
                return IJKPlayer.this;
            }
        });
        addView(player);

        //video tag
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(12);
        titleView.setBackground(getContext().getResources().getDrawable(R.drawable.video_tag_bk));
        titleView.setPadding(40, 10, 40, 10);
        titleView.setOnClickListener(new PlayerClickListener(this));
        // addOverlayView leaves the label hidden; setVideoTag shows it only when a tag is given.
        addOverlayView(titleView, Gravity.RIGHT, DiguaApp.dpToPx(16));

        //play indicator and duration
        controlBar = new LinearLayout(getContext());
        controlBar.setGravity(Gravity.CENTER);
        controlBar.setPadding(0, 0, 0, DiguaApp.dpToPx(7));
        // The margin here is 20 raw pixels, not dp. The bar is shown again on the next line
        // because addOverlayView always hides what it adds.
        addOverlayView(controlBar, Gravity.RIGHT | Gravity.BOTTOM, 20);
        controlBar.setVisibility(VISIBLE);

        //play indicator
        playIndicator = new PlayIndicator(getContext());
        controlBar.addView(playIndicator);

        //duration
        durationView = new TextView(getContext());
        LinearLayout.LayoutParams durationLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        durationLayoutParams.leftMargin = 20;
        durationView.setLayoutParams(durationLayoutParams);
        durationView.setTextColor(Color.WHITE);
        controlBar.addView(durationView);

        //mute
        muteButton = new ImageView(getContext());
        muteButton.setId(R.id.video_slide_holder);
        // The icon follows the shared flag at creation time only: true shows the mute icon.
        muteButton.setImageResource(IJKVideoPlayer.autoFullscreenEnabled ? R.mipmap.mute : R.mipmap.unmute);
        muteButton.setOnClickListener(new PlayerMuteClickListener(this));
        // The bottom padding includes the same 7 dp as the control bar's bottom padding, so both
        // sit at the same height above the frame's bottom edge.
        muteButton.setPadding(20, 20, 40, DiguaApp.dpToPx(7) + 20);
        LayoutParams muteLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        muteLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        muteButton.setLayoutParams(muteLayoutParams);
        // Stays hidden until setMuteVisible(true) is called.
        muteButton.setVisibility(GONE);
        addView(muteButton);
    }

    /**
     * When a list item scrolls out and is detached, any player it holds under playerId is checked.
     * If that player is not idle or in error, is not fullscreen, and the activity shows no
     * fullscreen player, every video is released.
     */
    public static void watchDetachedPlayer(RecyclerView recyclerView, final int playerId, final Activity hostActivity)
    {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener()
        {
            @Override
            public void onChildViewAttachedToWindow(View view)
            {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view)
            {
                final IJKPlayer player = view.findViewById(playerId);
                if (player != null && !player.player.isIdleOrError() && !player.player.isIfCurrentIsFullscreen())
                {
                    // The fullscreen player is searched for under the activity's content view by
                    // GSY's FULLSCREEN_ID. A fullscreen player lives there rather than in the list
                    // item, and releasing all videos would also stop it.
                    View fullscreenView = ((ViewGroup) CommonUtil.scanForActivity(hostActivity).findViewById(android.R.id.content))
                            .findViewById(GSYVideoPlayer.FULLSCREEN_ID);
                    GSYVideoPlayer fullscreenPlayer = fullscreenView != null ? (GSYVideoPlayer) fullscreenView : null;
                    boolean noOtherFullscreenPlayer = fullscreenPlayer == null;
                    if (noOtherFullscreenPlayer)
                    {
                        releaseAll();
                    }
                }
            }
        });
    }

    /**
     * Returns false when there is no active network at all.
     */
    public static boolean isWifiConnected(Context context)
    {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
        return mobNetInfo != null && mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Copies the shared flag into the manager's mute setting, then releases all videos so the
     * setting takes effect on the next start.
     */
    public static void syncMuteState()
    {
        GSYVideoManager.instance().setNeedMute(IJKVideoPlayer.autoFullscreenEnabled);
        releaseAll();
    }

    /**
     * The seek position is always saved. Then a pending user pause is consumed instead of pausing
     * again; otherwise the manager's current listener, if there is one, is paused.
     */
    public static void pauseAll()
    {
        VideoSeekUtil.InstanceHolder.instance.saveSeekPosition(false);
        if (pausedByUser)
        {
            pausedByUser = false;
        } else if (GSYVideoManager.instance().listener() != null)
        {
            GSYVideoManager.instance().listener().onVideoPause();
        }
    }

    /**
     * Resumes the manager's current listener if there is one. pausedByUser is not checked here.
     */
    public static void resumeAll()
    {
        if (GSYVideoManager.instance().listener() != null)
        {
            GSYVideoManager.instance().listener().onVideoResume();
        }
    }

    /**
     * Does nothing until scrolling has settled, then applies the same auto-play gate as
     * play(true). An itemViewType of -1 matches any view type.
     */
    public static void autoPlayCenteredItem(RecyclerView recyclerView, int newState, int playerViewId, int itemViewType, int flag)
    {
        if (newState != RecyclerView.SCROLL_STATE_IDLE)
        {
            return;
        }

        // mode 2: never auto play, mode 0: only on wifi, mode 1: only with an available network
        final int autoPlayMode = DownloadHelper.getVideoAutoPlayMode();
        NetworkInfo networkInfo = ((NetworkHelper) DiguaApp.networkAccess).getNetworkInfo(recyclerView.getContext());
        boolean neverAutoPlay = autoPlayMode == 2;
        boolean wifiMissing = autoPlayMode == 0 && !isWifiConnected(recyclerView.getContext());
        boolean networkMissing = autoPlayMode == 1 && (networkInfo == null || !networkInfo.isAvailable());
        if (neverAutoPlay || wifiMissing || networkMissing)
        {
            return;
        }

        IJKPlayer centeredPlayer = null;
        // The list must use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        wrap_loop:
        {
            // Walks the visible positions from top to bottom, so the first match wins.
            for (int i = 0; i < lastVisibleItem - firstVisibleItem + 1; i++)
            {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem + i);
                if (holder == null || (itemViewType != -1 && holder.getItemViewType() != itemViewType))
                {
                    continue;
                }
                int holderTop = holder.itemView.getTop();
                // Multiplying before dividing keeps integer precision: a height of 1000 gives 400,
                // whereas 2 / 5 alone would give 0.
                int halfBottom = recyclerView.getMeasuredHeight() * 2 / 5;
                int holderBottom = holder.itemView.getBottom();
                // Both bounds are inclusive. Example: with height 1000 and flag 50 the line is at
                // 350, so an item spanning 300 to 650 matches, and so does one whose bottom is
                // exactly 350.
                if (holderTop <= halfBottom - flag && holderBottom >= halfBottom - flag)
                {
                    centeredPlayer = holder.itemView.findViewById(playerViewId);
                    break wrap_loop;
                }
            }
        }
        if (centeredPlayer == null)
        {
            return;
        }

        // A player that is already active is left alone rather than restarted.
        if (!centeredPlayer.player.isIdleOrError())
        {
            return;
        }

        // play(true) checks the auto-play mode again and syncs the volume before starting.
        centeredPlayer.play(true);
    }

    /** Older names of releaseAll. */
    public static void releaseAllVideos()
    {
        releaseAll();
    }

    public static void releaseVideoPlayer()
    {
        releaseAll();
    }

    /**
     * Saves the seek position first, then has the shared manager release every video.
     */
    public static void releaseAll()
    {
        VideoSeekUtil.InstanceHolder.instance.saveSeekPosition(false);
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Takes milliseconds and returns "" for anything under one second. Example: 3,725,000 ms gives
     * 3725 s and 62 min, which is hour 1, minute 2, second 5, so "01:02:05". 65,000 ms has hour 0,
     * which is passed as -1 and skipped, so the result is "01:05".
     */
    public static String formatTime(long time)
    {
        if (time < 1000)
        {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        long realSecond = time / 1000;
        long realMin = realSecond / 60;
        int hour = (int) (realMin / 60);
        int minute = (int) (realMin % 60);
        int second = (int) (realSecond % 60);

        appendPadded(buffer, hour <= 0 ? -1 : hour, ":");
        appendPadded(buffer, minute, ":");
        appendPadded(buffer, second, null);

        return buffer.toString();
    }

    /**
     * A negative value appends nothing. Values 0 to 9 get a leading zero. A null suffix adds no
     * separator, which is how the seconds field ends the string.
     */
    public static void appendPadded(StringBuilder buffer, int value, String suffix)
    {
        if (value < 0)
        {
            return;
        }
        if (value < 10)
        {
            buffer.append("0");
        }
        buffer.append(value);
        if (suffix != null)
        {
            buffer.append(suffix);
        }
    }

    /**
     * Applies the shared flag to this player's volume: true silences it.
     */
    public void syncVolume()
    {
        player.setVolumeSilence(IJKVideoPlayer.autoFullscreenEnabled);
    }

    public boolean isPlaying()
    {
        return player.isInPlayingState();
    }

    /**
     * A null or empty URL is ignored and the previous source stays set. The player's resolution
     * radio group, if it has one, is removed after setup.
     */
    public final void setUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        // Sets the URL up lazily with caching while playing, and with no cache path, headers or
        // title.
        player.setUpLazy(url, true, null, null, null);
        RadioGroup resolutionGroup = player.urlRadioGroup;
        if (resolutionGroup != null)
        {
            player.removeView(resolutionGroup);
        }
    }

    /**
     * Returns the index of the first selected entry, or 0 when there is no list or nothing is
     * selected.
     */
    public int getResolutionPosition()
    {
        List<KeyValueItem> urls = player.getMultUrls();
        if (urls == null)
        {
            return 0;
        }
        for (int i = 0; i < urls.size(); i++)
        {
            if (urls.get(i).selected)
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Entries are added in the order 1080p, 720p, 480p, and null URLs are skipped, so an index
     * depends on which qualities exist. Example: with only 720p and 480p, index 0 is 720p and
     * index 1 is 480p.
     */
    public final List<KeyValueItem> buildResolutions(VideoSource videoSources)
    {
        List<KeyValueItem> urlList = new ArrayList<>();
        if (videoSources.getUrl1080() != null)
        {
            urlList.add(new KeyValueItem(getContext().getString(R.string.resolution_1080p), videoSources.getUrl1080(), videoSources.getSize1080()));
        }
        if (videoSources.getUrl720() != null)
        {
            urlList.add(new KeyValueItem(getContext().getString(R.string.resolution_720p), videoSources.getUrl720(), videoSources.getSize720()));
        }
        if (videoSources.getUrl480() != null)
        {
            urlList.add(new KeyValueItem(getContext().getString(R.string.resolution_480p), videoSources.getUrl480(), videoSources.getSize480()));
        }

        // With no quality URL at all, a single entry holds the source URL and size.
        if (urlList.isEmpty())
        {
            urlList.add(new KeyValueItem("x", videoSources.getSourceUrl(), videoSources.getSourceSize()));
        }


        // The selected position must index into this list as built; -1 leaves every entry
        // unselected.
        if (videoSources.getSelectedPostion() != -1)
        {
            urlList.get(videoSources.getSelectedPostion()).selected = true;
        }

        return urlList;
    }

    /**
     * Applies the same margin on all four sides and adds the view hidden.
     */
    public final void addOverlayView(View view, int gravity, int margin)
    {
        LayoutParams layoutLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutLayoutParams.gravity = gravity;
        layoutLayoutParams.topMargin = margin;
        layoutLayoutParams.bottomMargin = margin;
        layoutLayoutParams.rightMargin = margin;
        layoutLayoutParams.leftMargin = margin;
        view.setLayoutParams(layoutLayoutParams);
        view.setVisibility(GONE);
        addView(view);
    }

    @Override
    public void onDetachedFromWindow()
    {
        playerListener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int height = 9 * size / 16;
        // The height is forced to 16:9 of the width plus 8.5 dp, whatever the parent allows.
        // Example: a width of 1080 gives 9 × 1080 / 16 = 607 in integer math, plus 8.5 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + DiguaApp.dpToPx(8.5f), MeasureSpec.EXACTLY));
    }

    public void setVideoSource(String sourceKey, VideoSource videoSource)
    {
        this.sourceKey = sourceKey;
        // The built list goes to the player's selectUrl, and the URL it returns is set up.
        setUrl(player.selectUrl(buildResolutions(videoSource)));
    }

    /**
     * Wraps a bare URL in a VideoSource with only its source URL set, then takes the same path as
     * setVideoSource.
     */
    public void setVideoUrl(String sourceKey, String url)
    {
        VideoSource videoSource = new VideoSource();
        videoSource.setSourceUrl(url);
        setVideoSource(sourceKey, videoSource);
    }

    /**
     * Does what setVideoSource does, then passes the tag and position to the player and syncs the
     * volume. It does not start playback.
     */
    public void playSource(String sourceKey, VideoSource videoSource, String playTag, int position)
    {
        this.sourceKey = sourceKey;
        setUrl(player.selectUrl(buildResolutions(videoSource)));
        player.setPlayTag(playTag);
        player.setPlayPosition(position);
        syncVolume();
    }

    public void playUrl(String sourceKey, String url, String playTag, int position)
    {
        VideoSource videoSource = new VideoSource();
        videoSource.setSourceUrl(url);
        playSource(sourceKey, videoSource, playTag, position);
    }

    public void setCornerSize(int cornerSize)
    {
        // A zero or negative size is ignored.
        if (cornerSize <= 0)
        {
            return;
        }
        // The surface container's background is cleared before the corner is applied.
        this.player.findViewById(R.id.surface_container).setBackground(null);
        this.player.setCorner(cornerSize);
    }

    public void setOnPlayerListener(CommentHost playerListener)
    {
        this.playerListener = playerListener;
    }

    /**
     * Clears every selection, then marks pos, which must be a valid index into the player's list.
     */
    public void setResolutionPostion(int pos)
    {
        List<KeyValueItem> urls = player.getMultUrls();
        for (KeyValueItem keyValueItem : urls)
        {
            keyValueItem.selected = false;
        }
        urls.get(pos).selected = true;
    }

    public void setThumbImage(String thumbImage)
    {
        this.player.setThumbImage(thumbImage);
    }

    public void setTotalDuration(long totalDuration)
    {
        // Expects milliseconds; a value under one second shows an empty label.
        this.totalDuration = totalDuration;
        durationView.setText(formatTime(totalDuration));
    }

    public void setVideoId(long pid)
    {
        player.setVId(pid);
    }

    public void setVideoTag(VideoTag videoTag)
    {
        this.videoTag = videoTag;
        // A null tag clears the text and hides the label.
        titleView.setText(videoTag == null ? "" : videoTag.getName());
        setVisibleIf(titleView, this.videoTag != null);
    }


    /** This player takes over playback: the one playing so far becomes the previous one. */
    public void switchPlayer()
    {
        app.geetest.UiHelper.playerPrevious = app.geetest.UiHelper.playerCurrent;
        app.geetest.UiHelper.playerCurrent = this;
    }

    public void setMuteVisible(boolean visible)
    {
        // Brings the player's mute state in line with the shared flag only when the two differ.
        if (player.muted != IJKVideoPlayer.autoFullscreenEnabled)
        {
            player.setVolumeSilence(IJKVideoPlayer.autoFullscreenEnabled);
        }
        muteButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only auto-play is gated. A manual play with false skips the mode and network checks and
     * always starts. The flag is also passed on to the player.
     */
    public void play(boolean autoPlay)
    {
        if (autoPlay)
        {
            syncVolume();
            // mode 2: never auto play, mode 0: only on wifi, mode 1: only with an available network
            final int autoPlayMode = DownloadHelper.getVideoAutoPlayMode();
            NetworkInfo networkInfo = ((NetworkHelper) DiguaApp.networkAccess).getNetworkInfo(getContext());
            boolean neverAutoPlay = autoPlayMode == 2;
            boolean wifiMissing = autoPlayMode == 0 && !isWifiConnected(getContext());
            boolean networkMissing = autoPlayMode == 1 && (networkInfo == null || !networkInfo.isAvailable());
            if (neverAutoPlay || wifiMissing || networkMissing)
            {
                return;
            }
        }
        player.startWithCompletion(autoPlay);
    }

    /** Starts the video at once when auto-play is asked for and the auto-play mode allows it. */
    public void setAutoPlay(boolean autoPlay)
    {
        if (autoPlay)
        {
            play(true);
        }
    }

    /** Older name of play. */
    public void startVideo(boolean autoPlay)
    {
        play(autoPlay);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
     */
    public final void setVisibleIf(View view, boolean visible)
    {
        view.setVisibility(visible ? VISIBLE : GONE);
    }

}
