/*
 * Plays the video URL from the fragment arguments in a VideoView with a custom media controller,
 * and can show a rotating strip of user comments over the video. A touch on the video container
 * toggles the controller; showing it hides the comment strip and hiding it brings the strip back.
 * commentHandler drives the strip: every commentIntervalMs it flips the ViewFlipper and fills the
 * shown child with the next comment. onPause saves the play position and the collapse setting to
 * preferences. A connectivity receiver lives from the first onCreateView until onDestroy, and
 * onDestroy also stops playback.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import app.comment.CommentSpanFactory;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.DebugFlags;
import app.ui.PreferenceUtil;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.ui.widget.DLMediaController;

import java.util.List;

public class VideoFragment extends BaseStatusFragment implements View.OnClickListener {
    public static final String TAG = VideoFragment.class.getName();
    public VideoView videoView = null;
    public ProgressBar loadingProgress = null;
    public PlayerControls mediaController = null;
    /**
     * Delay in milliseconds between comment flips; it is also the delay before the first flip
     * after the strip is shown.
     */
    public int commentIntervalMs = 5000;  //弹幕评论间隔时间
    public TextView commentTextB = null;
    public TextView commentTextA = null;
    public ImageView commentAvatarA = null;
    public ImageView commentAvatarB = null;
    public View rootView = null;
    /**
     * Text shown once the comment list has been cycled through, before the cycle starts again from
     * the first comment.
     */
    public String emptyCommentText;
    /**
     * Comments to cycle through; while this is null or empty, setCommentViewVisible does nothing.
     */
    public List<CommentTO> comments = null;
    public long resId = 0;   // 资源ID
    public long resType = 0;   // 资源类型
    public String pageTitle;  // 页面标题
    /**
     * Checked before the strip is shown and again on every handler tick; once it is false, the
     * flip chain stops at its next tick.
     */
    public boolean commentsEnabled = false; //评论的开关
    public boolean hasStarted = false;  // 播放开始了，默认false
    /**
     * True means the user has collapsed the comment strip, so only the toggle button is shown. It
     * is restored from preferences in onActivityCreated and saved in onPause.
     */
    public boolean hideControls = true;
    public TextView toggleButton;
    public ViewFlipper commentFlipper;
    // 跳过第一次网络变化广播
    public boolean skipNextConnectivityChange = true;
    /**
     * Its first broadcast is dropped through skipNextConnectivityChange; CONNECTIVITY_CHANGE is a
     * sticky broadcast, so registering delivers the current state at once.
     */
    public NetworkChangeReceiver networkReceiver;
    /**
     * 上次播放的时间
     */
    public int currentPlayPosition = 0;

    /**
     * Set in onActivityCreated only when the arguments hold a non-empty URL, and saved to
     * preferences beside the play position.
     */
    public String videoUrl;

    /**
     * 淡入动画
     */
    public Animation fadeInAnimation;

    /**
     * Container the controller anchors to; it also receives the touches that toggle the
     * controller.
     */
    public ViewGroup anchorView;

    /**
     * Only ACTION_DOWN acts. A visible controller is hidden, and its hide override brings the
     * comments back; otherwise show2(3000) is called and the comment strip is hidden. Returning
     * false leaves the event to other handlers.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mediaController != null) {
                    if (mediaController.shown) {
                        mediaController.hide();
                    } else {
                        mediaController.show2(3000);
                        setCommentViewVisible(VideoFragment.this, false);
                    }
                }
            }
            return false;
        }
    };

    /**
     * 保存播放位置
     */
    public final void savePlayPosition(int currentPosition) {
        if (DebugFlags.enabled) {
            Log.d(TAG, " savePlayPosition currentPosition=" + currentPosition + " ;mVideoUrl=" + videoUrl);
        }
        StringUtils.putInt(PreferenceUtil.getInstance(mContext).prefs, "KEY_LAST_PLAY_POSITION", currentPosition);
        StringUtils.putString(PreferenceUtil.getInstance(mContext).prefs, "KEY_VIDEO_URL", videoUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view is created but not returned; this fragment returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        // Views are found and wired only on the first call; later calls reuse rootView until
        // onDestroy clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, null);
            loadingProgress = rootView.findViewById(R.id.progress);
            videoView = rootView.findViewById(R.id.videoView);
            // The controller is tied to the VideoView for playback and to the container for
            // placement; its hide override restores the comment strip.
            mediaController = new PlayerControls(mContext);
            anchorView = rootView.findViewById(R.id.video_container);
            anchorView.setOnTouchListener(touchListener);
            mediaController.setMediaPlayer(videoView);
            mediaController.setAnchorView(anchorView);
            rootView.findViewById(R.id.back).setOnClickListener(this);
            rootView.findViewById(R.id.back2).setOnClickListener(this);

            commentFlipper = rootView.findViewById(R.id.flipper);
            commentFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.comment_flip_in));
            commentFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.comment_flip_out));

            toggleButton = rootView.findViewById(R.id.toggle_button);
            toggleButton.setOnClickListener(this);

            fadeInAnimation = AnimationUtils.loadAnimation(mContext,
                    android.R.anim.fade_in);
            // One fade-in animation, delayed by 300 ms, is shared by the toggle button and the
            // comment flipper.
            fadeInAnimation.setStartOffset(300);
            commentTextB = rootView.findViewById(R.id.comment_b);
            commentTextA = rootView.findViewById(R.id.comment_a);
            commentAvatarA = rootView.findViewById(R.id.portrait_a);
            commentAvatarB = rootView.findViewById(R.id.portrait_b);
        }

        // Detached from any previous container, so the cached tree can be attached again.
        ViewParent p = rootView.getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(rootView);
        }

        // The receiver is registered once, on the first onCreateView call, and onDestroy
        // unregisters it.
        if (networkReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver();
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }

        return rootView;
    }

    /**
     * Reacts to every connectivity change after the first. When Wi-Fi is lost, playback is paused
     * and a mobile-data dialog is shown whose listener restarts playback. When Wi-Fi is back, an
     * open VIP dialog is dismissed.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            if (skipNextConnectivityChange) {
                skipNextConnectivityChange = false;
                return;
            }
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (!AppUtils.isWifiConnected()) {
                    videoView.pause();
                    DialogInterface.OnClickListener go = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoView.start();
                        }
                    };
                    UiHelper.showMobileDataDialog(getActivity(), go);
                } else {
                    if (UiHelper.vipDialog != null && UiHelper.vipDialog.isShowing()) {
                        UiHelper.vipDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or empty URL only shows an error toast; no player listeners are attached and
        // the VideoView gets no source.
        String videoUrl = getArguments().getString("KEY_VIDEO_URL");
        if (TextUtils.isEmpty(videoUrl)) {
            String errorMsg = getResources().getString(R.string.video_play_error);
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
        } else {
            this.videoUrl = videoUrl;
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            // Error, prepared and completion handling live in separate listener classes, each
            // given this fragment.
            videoView.setOnErrorListener(new PlayerErrorListener(this));
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
            if (DebugFlags.enabled) {
                Log.d(TAG, StringUtils.newBuilder(" setVideoURI resId ").append(resId).append(" ; resType ")
                        .append(resType).append(" ; url ").append(videoUrl).toString());
            }
        }
        // Defaults to true, so the comment strip starts collapsed until the user expands it.
        hideControls = PreferenceUtil.getInstance(mContext).prefs.getBoolean("KEY_LAST_PLAY_HIDE_SETTING", true);
    }

    /**
     * Media controller whose hide also brings the comment strip back, so the strip reappears
     * whenever the controller goes away.
     */
    public class PlayerControls extends DLMediaController {

        public PlayerControls(Context context) {
            super(context);
        }

        @Override
        public void hide() {
            super.hide();
            setCommentViewVisible(VideoFragment.this, true);
        }
    }

    /**
     * Does nothing unless comments are enabled, the flipper exists and there is at least one
     * comment. Showing goes through showControls. Hiding removes the strip, makes the toggle
     * invisible (it keeps its space) and cancels any pending flip.
     */
    public static void setCommentViewVisible(VideoFragment fragment, boolean isShow) {
        if (!fragment.commentsEnabled || (fragment.commentFlipper == null) || fragment.comments == null
                || fragment.comments.isEmpty()) {
            return;
        }
        if (DebugFlags.enabled) {
            Log.d(TAG, " setCommentViewVisible  isShow " + isShow);
        }
        if (isShow) {
            fragment.showControls();
        } else {
            fragment.commentFlipper.setVisibility(View.GONE);
            fragment.toggleButton.setVisibility(View.INVISIBLE);
            fragment.commentHandler.removeMessages(1);
        }
    }

    /**
     * Always shows the toggle, but shows the strip only when the user has not collapsed it. In
     * that case any pending flip is replaced by one scheduled commentIntervalMs from now, so
     * repeated calls do not stack ticks.
     */
    public final void showControls() {
        toggleButton.setVisibility(View.VISIBLE);
        toggleButton.startAnimation(fadeInAnimation);
        if (!hideControls) {
            commentFlipper.setVisibility(View.VISIBLE);
            commentFlipper.startAnimation(fadeInAnimation);
            if (commentHandler.hasMessages(1)) {
                commentHandler.removeMessages(1);
            }
            Message msg = commentHandler.obtainMessage(1);
            commentHandler.sendMessageDelayed(msg, commentIntervalMs);
        }
    }

    /**
     * Each message with what=1 flips the strip, fills the child now displayed and schedules the
     * next message, so the cycle runs while the flipper is visible and comments are enabled. When
     * either condition fails, the message is dropped and the chain stops. The index persists
     * across messages.
     */
    public final Handler commentHandler = new Handler(new Handler.Callback() {
        public int index = 0;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (commentFlipper.getVisibility() == View.VISIBLE
                        && commentsEnabled) {
                    commentFlipper.showNext();
                    TextView textView;
                    ImageView avatar;
                    // Child 0 is filled through the A views and any other child through the B
                    // views, so with two children the two pairs alternate.
                    int showDataChildId = commentFlipper.getDisplayedChild();
                    if (DebugFlags.enabled) {
                        Log.d(TAG, " switchShowData  displayChildId " + showDataChildId);
                    }
                    if (showDataChildId == 0) {
                        textView = commentTextA;
                        avatar = commentAvatarA;
                    } else {
                        textView = commentTextB;
                        avatar = commentAvatarB;
                    }
                    // After the last comment, one tick shows the empty-comment text with the VIP
                    // avatar and resets the index. With 3 comments, for example, the strip shows
                    // comments 0, 1 and 2, then the empty text, then comment 0 again.
                    if (index >= comments.size()) {
                        index = 0;
                        textView.setText(emptyCommentText);
                        avatar.setImageResource(R.drawable.ic_avatar_vip);
                        avatar.invalidate();
                    } else {
                        CommentTO comment = comments.get(index);
                        // The spannable form is built once per comment and cached on it, so later
                        // cycles reuse it.
                        SpannableString spannableString = comment.getSpannableComment();
                        if (spannableString == null) {
                            spannableString = CommentSpanFactory.createSpannable(mContext, comment.getComment());
                            comment.setSpannableComment(spannableString);
                        }
                        textView.setText(spannableString);

                        // Only comments with a positive user id load a remote avatar; all others
                        // get the default image.
                        if (comment.getUserId() > 0) {
                            UiHelper.loadImage(mContext, avatar, comment.getAvatar(),
                                    R.drawable.ic_avatar_default);
                        } else {
                            avatar.setImageResource(R.drawable.ic_avatar_default);
                        }
                        index++;
                    }
                    Message newMsg = commentHandler.obtainMessage(1);
                    commentHandler.sendMessageDelayed(newMsg, commentIntervalMs);
                }
            }
            return false;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before suspend, so the saved value is where playback stopped.
        currentPlayPosition = videoView.getCurrentPosition();
        savePlayPosition(currentPlayPosition);
        StringUtils.putBoolean(PreferenceUtil.getInstance(mContext).prefs,
                "KEY_LAST_PLAY_HIDE_SETTING", hideControls);
        // Any throwable from suspend is swallowed, so onPause still runs to the end.
        try {
            videoView.suspend();
        } catch (Throwable t) {
        }
        if (DebugFlags.enabled) {
            Log.d(TAG,
                    StringUtils.newBuilder(" onPause videoView.isPlaying() ").append(videoView.isPlaying())
                            .append(" mCurrentPlayTime ").append(currentPlayPosition).toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugFlags.enabled) {
            Log.d(TAG, " onResume ");
        }
        videoView.resume();
        mediaController.requestLayout();
        if (videoView.isPlaying()) {
            loadingProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.back2:
                // Fast repeated taps are ignored, so the activity is not navigated or finished
                // twice.
                if (AppUtils.isFastRepeatClick()) {
                    return;
                }
                // For resource types 8, 1 and 5, the resource's detail page is opened before
                // finishing; any other type finishes with RESULT_OK.
                if (resType == 8L ||
                        resType == 1L ||
                        resType == 5L) {
                    UiHelper.openResourceDetail(getActivity(), resType, resId);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                getActivity().finish();
                break;
            case R.id.toggle_button:
                // Toggles the collapsed flag. Expanding updates the button and shows the strip
                // through showControls. Collapsing hides the strip and cancels the pending flip
                // but leaves the button visible.
                if (hideControls) {
                    hideControls = false;
                    toggleButton.setText(getString(R.string.video_comments_hide));
                    toggleButton.setBackgroundResource(R.drawable.bg_video_toggle_off);
                    toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            R.drawable.ic_expand_collapsed);
                    showControls();
                } else {
                    hideControls = true;
                    toggleButton.startAnimation(fadeInAnimation);
                    toggleButton.setText(getString(R.string.video_comments_show));
                    toggleButton.setBackgroundResource(R.drawable.bg_video_toggle_on);
                    toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            R.drawable.gift_receive_arrow_up);
                    commentFlipper.setVisibility(View.GONE);
                    commentHandler.removeMessages(1);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DebugFlags.enabled) {
            Log.d(TAG, StringUtils.newBuilder(" onStop videoView.isPlaying() ").append(videoView.isPlaying()).toString());
        }
        // Clearing the flag here ends the comment cycle when the next tick finds it false.
        commentsEnabled = false;
    }

    @Override
    public void onDestroy() {
        if (DebugFlags.enabled) {
            Log.d(TAG, " onDestroy ");
        }
        // Playback is stopped and the view references are cleared before super.onDestroy runs.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (networkReceiver != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        mediaController = null;
        rootView = null;
        super.onDestroy();
    }
}
