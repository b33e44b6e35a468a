/*
 * Plays the video named by the KEY_VIDEO_URL argument in a VideoView with a custom media
 * controller. While the controller is showing, a banner of recent comments rotates above the
 * video. The playback position and URL are saved to preferences on pause and on completion, and
 * the position is restored at the next prepare when the same URL plays. Once the video is
 * prepared, the first page of comments for the resourceId and resourceType arguments is fetched;
 * showControls then runs a Handler loop that flips the banner every hideDelay ms, which the
 * controller's show2 starts and its hide stops. Tapping the banner finishes the activity.
 */
package com.obmelin.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import app.comment.CommentSpanFactory;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DLMediaController;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import com.obmelin.util.ReadHistoryStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = VideoPlayerFragment.class.getName();

    VideoView videoView = null;
    ProgressBar progressBar = null;
    VideoMediaController controller = null;
    ViewFlipper viewFlipper;
    DGImageView defaultIcon;
    TextView commentTotalNums;
    private DGImageView commentUserIcon;
    private TextView commentDetails;
    private Animation fadeAnimation;
    private ViewGroup viewGroup;
    //消息间隔
    private int hideDelay = 5 * 1000;
    //评论列表
    List<CommentTO> comments = null;
    /**
     * Read from the arguments only inside onPrepared, so they stay 0 until the video is prepared,
     * and a banner tap before then uses those zeros.
     */
    long resourceId = 0L;
    long resourceType = 0L;
    String resourceName;

    /**
     * Milliseconds into the video: restored on prepare, saved on pause and reset to 0 on
     * completion.
     */
    int lastPosition = 0;
    /**
     * True from onPrepared until onStop. The banner only starts, flips or hides while this is set.
     */
    boolean controlsVisible = false;
    /**
     * Kept so that savePosition can store it next to the position and onPrepared can compare it
     * with the saved URL.
     */
    String videoUrl;
    /**
     * Becomes true once the video is prepared, after which onError shows no toast; errors before
     * that show a toast each time.
     */
    boolean errorShown = false;
    //评论的所有条数文案
    String totalCommentText;
    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View rootView;

    //评论切换消息
    private final int playState = 1;
    /**
     * Each playState message flips the banner once and then schedules the next one, so a single
     * message keeps the cycle going until it is removed or a check below fails.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        // Index of the next comment to show. It persists across flips and wraps to 0 once the
        // total-count text has been shown.
        private int index = 0;

        @Override
        public boolean handleMessage(Message msg) {
            // If the flipper is not visible or controlsVisible is false, the message is dropped
            // and nothing is rescheduled, which ends the loop.
            if (msg.what == playState && VideoPlayerFragment.this.viewFlipper.getVisibility() == View.VISIBLE &&
                    VideoPlayerFragment.this.controlsVisible) {
                VideoPlayerFragment.this.viewFlipper.showNext();
                TextView textComments;
                DGImageView userIcon;
                // Displayed child 0 uses the total-count text and the default icon; any other
                // child uses the comment-detail views.
                if (VideoPlayerFragment.this.viewFlipper.getDisplayedChild() == 0) {
                    textComments = commentTotalNums;
                    userIcon = defaultIcon;
                } else {
                    textComments = commentDetails;
                    userIcon = commentUserIcon;
                }


                // comments is non-null here because showControls, the only place that starts this
                // loop, is reached only after comments has been checked as non-empty.
                int size = VideoPlayerFragment.this.comments.size();
                // With 2 comments the flips show comment 0, then comment 1, then the total text
                // with index reset to 0, then comment 0 again.
                if (index >= size) {
                    textComments.setText(totalCommentText);
                    index = 0;
                    userIcon.reset();
                    userIcon.setDefaultImage(R.drawable.video_ic_multiplayer_default);
                    userIcon.setImageResource(R.drawable.video_ic_multiplayer_default);
                    userIcon.invalidate();
                } else {

                    CommentTO commentTO = VideoPlayerFragment.this.comments.get(index);
                    // The styled text is built once per comment and cached on the CommentTO, so
                    // later flips reuse it.
                    SpannableString charSequence = commentTO.getSpannableComment();
                    if (charSequence == null) {
                        charSequence = CommentSpanFactory.create(VideoPlayerFragment.this.mContext, commentTO.getComment());
                        commentTO.setSpannableComment(charSequence);
                    }

                    textComments.setText(charSequence);
                    // Only comments with a positive user id load an avatar, drawn through the
                    // circle processor; all others get the default head image.
                    if (commentTO.getUserId() > 0L) {
                        ImageLoadUtils.loadImageWithCallback(VideoPlayerFragment.this.mContext, userIcon, commentTO.getAvatar(), CircleAvatarProcessor.getInstance(VideoPlayerFragment.this.mContext), R.drawable.video_ic_head_default);
                    } else {
                        userIcon.setImageResource(R.drawable.video_ic_head_default);
                    }
                    index++;
                }

                // Reschedules the next flip hideDelay ms from now.
                Message message = messageHandler.obtainMessage(playState);
                messageHandler.sendMessageDelayed(message, hideDelay);
            }

            return false;
        }
    });
    //触拽监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On each ACTION_DOWN the controller is toggled: shown for 3000 ms if hidden,
            // otherwise hidden. Returning false leaves the event to other handlers.
            if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null) {

                if (!controller.shown) {
                    controller.show2(3000);
                } else {
                    controller.hide();
                }

            }
            return false;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated without a parent and cached, so later calls skip this block and only detach
            // the view from its previous parent.
            rootView =
                    inflater.inflate(R.layout.video_main_layout, null);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            videoView = (VideoView) rootView.findViewById(R.id.video);
            controller = new VideoMediaController(mContext);
            viewGroup = (ViewGroup) rootView.findViewById(R.id.view_group);
            viewGroup.setOnTouchListener(touchListener);
            // The controller drives the VideoView and anchors itself to viewGroup, which also
            // receives the touch toggle.
            controller.setMediaPlayer(videoView);

            controller.setAnchorView(viewGroup);
            rootView.findViewById(R.id.btn_on_content_banner).setOnClickListener(this);
            rootView.findViewById(R.id.btn_on_total_banner).setOnClickListener(this);
            viewFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_out));
            fadeAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            // Delays the banner's fade-in by 300 ms each time it starts.
            fadeAnimation.setStartOffset(300);

            commentDetails = (TextView) rootView.findViewById(R.id.comment_details);
            commentTotalNums = (TextView) rootView.findViewById(R.id.comment_total_nums);
            defaultIcon = (DGImageView) rootView.findViewById(R.id.defalut_icon);
            commentUserIcon = (DGImageView) rootView.findViewById(R.id.comment_user_icon);
        }
        // Detaches the cached root from any earlier container, because adding a view that already
        // has a parent throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = VideoPlayerFragment.this.getArguments();
        // Arguments must be present. An empty or missing URL only shows a toast, and no source or
        // listeners are set on the VideoView.
        String videoUrl = bundle.getString("KEY_VIDEO_URL");
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(mContext, getResources().getString(R.string.video_can_not_play),
                    Toast.LENGTH_LONG).show();
        } else {
            this.videoUrl = videoUrl;
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (!errorShown) {
                        Toast.makeText(mContext, getResources().getString(R.string.video_can_not_play),
                                Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                                public void onPrepared(MediaPlayer mp) {

                                                    // Playback starts first. The saved position is then
                                                    // read only when the stored URL equals this one;
                                                    // otherwise the in-memory lastPosition stays as it
                                                    // is.
                                                    videoView.start();

                                                    String url = PreferenceUtil.getInstance(
                                                            mContext).getString("KEY_VIDEO_URL", null);
                                                    if (VideoPlayerFragment.this.videoUrl.equals(url)) {
                                                        lastPosition = PreferenceUtil.getInstance(mContext).getInt(
                                                                "KEY_LAST_PLAY_POSITION", 0);
                                                    }

                                                    // A restored position of 42000, for example, seeks
                                                    // 42 seconds in, while 0 leaves playback at the
                                                    // start.
                                                    if (lastPosition > 0) {
                                                        videoView.seekTo(lastPosition);
                                                    }
                                                    errorShown = true;
                                                    progressBar.setVisibility(View.GONE);
                                                    // Enables the banner logic in the handler and in the
                                                    // controller's show2 and hide.
                                                    controlsVisible = true;

                                                    Bundle bundle = VideoPlayerFragment.this.getArguments();
                                                    resourceId = bundle.getLong("resourceId", 0L);
                                                    resourceType = bundle.getLong("resourceType", 0L);
                                                    resourceName = bundle.getString("resourceName");
                                                    // Comments are fetched only when both the id and the
                                                    // type are non-zero. The request asks for page 1
                                                    // with 5 items and marks that there are no more
                                                    // pages.
                                                    if (resourceId != 0l && resourceType != 0l) {
                                                        final String url1 = ApiRequests.getCommentSubmitUrl();

                                                        Map<String, String> param = new HashMap<String, String>();
                                                        param.put("pn", "1");
                                                        param.put("ps", "5");
                                                        param.put("resourceId", String.valueOf(resourceId));
                                                        param.put("resourceType", String.valueOf(resourceType));

                                                        final PagedLoader<CommentListTO, CommentTO> pageLoader = new PagedLoader<CommentListTO, CommentTO>(mContext, url1, param, CommentListTO.class);
                                                        pageLoader.setHasMore(false);
                                                        pageLoader.fetch();

                                                        pageLoader.addCallback(new DataCallback<CommentListTO>() {
                                                            @Override
                                                            public void onSuccess(CommentListTO commentListTO) {
                                                                if (commentListTO != null) {
                                                                    // comments may be set to null or to an empty list
                                                                    // here. Every banner path checks for both before
                                                                    // starting, so the banner then stays off.
                                                                    comments = commentListTO.getCommentList();

                                                                    if (comments != null && !comments.isEmpty()) {
                                                                        // The total comes from the response, so it can be
                                                                        // larger than the 5 comments actually fetched.
                                                                        totalCommentText = String.format(getResources().getString(R.string.comment_total_num), commentListTO.getCommentTotalNum());
                                                                        commentTotalNums.setText(totalCommentText);
                                                                        defaultIcon.setDefaultImage(R.drawable.video_ic_multiplayer_default);
                                                                        defaultIcon.setImageResource(R.drawable.video_ic_multiplayer_default);
                                                                        // The banner starts right away only if the
                                                                        // controller is showing now; otherwise it starts on
                                                                        // the next show2().
                                                                        if (controlsVisible) {
                                                                            if (viewFlipper != null && comments != null && !comments.isEmpty() && controller.shown) {
                                                                                showControls();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(VolleyError volleyError) {
                                                            }
                                                        });
                                                    }

                                                    // The read history is refreshed only when this
                                                    // resourceId is already recorded in it.
                                                    ReadHistoryStore readHistoryStore = ReadHistoryStore.getInstance(mContext);
                                                    if (readHistoryStore.contains(resourceId)) {
                                                        readHistoryStore.update();
                                                    }
                                                }
                                            }

            );
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) { // back to beginning
                    lastPosition = 0;
                    savePosition(lastPosition);
                    videoView.seekTo(lastPosition);
                    videoView.pause();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //来到评论详情页面
            case R.id.btn_on_total_banner:
            case R.id.btn_on_content_banner:
                // Both banner buttons act the same, and nothing happens when
                // DeviceUtils.isFastRepeat() returns true.
                if (!DeviceUtils.isFastRepeat()) {
                    // Resource type 8 opens the comment screen for this resource; any other type
                    // sets RESULT_OK instead. In both cases the activity finishes.
                    if (resourceType == 8L) {
                        Navigator.openComments(getActivity(), resourceId, resourceName);
                    } else {
                        VideoPlayerFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    }
                    VideoPlayerFragment.this.getActivity().finish();
                }
                break;

            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress bar stays visible unless playback is already running; onPrepared hides it
        // once the video is ready.
        videoView.resume();
        controller.requestLayout();
        if (videoView.isPlaying()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the current position together with the URL, so the next prepare of the same URL
        // can seek back to it.
        lastPosition = videoView.getCurrentPosition();
        savePosition(lastPosition);
        // Any Throwable from suspend is ignored, so the rest of onPause is unaffected.
        try {
            videoView.suspend();
        } catch (Throwable ignore) {
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag stops further banner flips and makes the controller's show2 and hide
        // leave the banner alone until the next prepare.
        controlsVisible = false;
    }

    @Override
    public void onDestroy() {
        // Stops playback and clears the references to the player and controller.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        controller = null;
        super.onDestroy();
    }

    /**
     * controller显示的时候显示评论
     */
    final void showControls() {
        // Any pending playState message is removed first, so only one flip loop runs. The first
        // flip happens hideDelay ms later.
        viewFlipper.setVisibility(View.VISIBLE);
        if (messageHandler.hasMessages(playState)) {
            messageHandler.removeMessages(playState);
        }
        Message message = messageHandler.obtainMessage(playState);
        messageHandler.sendMessageDelayed(message, hideDelay);
    }

    /**
     * 保存播放时间和播放地址
     */
    final void savePosition(int time) {
        // Both values are written together so that onPrepared can match the saved position to its
        // URL.
        PreferenceUtil.getInstance(mContext).putInt(
                "KEY_LAST_PLAY_POSITION", time);

        PreferenceUtil.getInstance(mContext).putString(
                "KEY_VIDEO_URL", videoUrl);
    }

    @Override
    public void onConnectChange() {

    }

    /**
     * A media controller whose visibility drives the comment banner: show2 fades it in and starts
     * the flip loop, and hide hides it and removes pending flips. Both act only while
     * controlsVisible is set and comments are loaded.
     */
    private final class VideoMediaController extends DLMediaController {

        public VideoMediaController(Context context) {
            super(context);
        }

        @Override
        public void hide() {
            super.hide();
            // Removing playState here stops the loop, because the handler reschedules only from a
            // delivered message.
            if (controlsVisible && viewFlipper != null && comments != null && !comments.isEmpty()) {
                viewFlipper.setVisibility(View.GONE);
                messageHandler.removeMessages(playState);

            }
        }

        @Override
        public void show2(int timeout) {
            super.show2(timeout);
            // show2 restarts the loop through showControls, which first clears any pending flip.
            if (controlsVisible && viewFlipper != null && comments != null && !comments.isEmpty()) {
                viewFlipper.startAnimation(fadeAnimation);
                showControls();
            }

        }
    }


}
