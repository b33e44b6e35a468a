/*
 * Runs after a comment is posted on a video. It reloads the comment list, adds one to the comment
 * count on the video, the fragment and the count view, and bumps the comment button. It may start
 * the auto-play countdown, then posts a Counter event with offset 1 through EventBus.
 */
package app.ui.callbacks;

import de.greenrobot.event.EventBus;
import android.view.View;

import com.obmelin.R;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.VideoPlayActivity;

import app.event.Counter;
import app.ui.fragment.CommentListFragment;

/**
 * Description：评论任务
 */
public final class VideoCommentTask implements Runnable {
    public final VideoPlayActivity activity;

    public VideoCommentTask(final VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hasSharedResult = false;

        CommentListFragment fragment = activity.commentFragment;
        if (fragment.pageLoader != null) {
            fragment.pageLoader.load();
        }

        final GameVideoTo currentVideo = activity.currentVideo;
        // The count is raised on the video first and then copied to the fragment; for example, 12
        // becomes 13 in both.
        currentVideo.setCommentCnt(currentVideo.getCommentCnt() + 1);
        final int commentCount = fragment.commentCount = activity.currentVideo.getCommentCnt();
        if (fragment.countView != null) {
            fragment.countView.setText(String.valueOf(commentCount));
        }

        activity.commentButton.setCount(1);

        // The countdown starts only if a next video is waiting, auto-replay is on, the player is
        // not fullscreen and it is still playing. The subtitle shows 5 as its starting value.
        if (activity.pendingVideo != null && activity.autoReplayEnabled && !activity.isFullscreen && activity.playerView
                .isPlaying()) {
            activity.gameCardView.setVisibility(View.VISIBLE);
            activity.subtitleText.setText(activity.getString(R.string.video_auto_play_subtitle, 5));
            activity.startAutoPlayCountdown();
        }

        // Subscribers learn that the comment count grew by one.
        Counter counter = new Counter();
        counter.offset = 1;
        EventBus.getDefault().post(counter);
    }

}
