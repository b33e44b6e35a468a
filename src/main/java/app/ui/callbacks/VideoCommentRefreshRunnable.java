/*
 * Runnable that puts the comment detail screen's loading view into its loading state and posts a
 * Counter event of type 1 on the default EventBus for its subscribers.
 */
package app.ui.callbacks;

import com.obmelin.ui.VideoCommentDetailActivity;

import app.event.Counter;
import de.greenrobot.event.EventBus;

public final class VideoCommentRefreshRunnable implements Runnable {
    public final VideoCommentDetailActivity activity;

    public VideoCommentRefreshRunnable(VideoCommentDetailActivity videoCommentDetailActivity) {
        this.activity = videoCommentDetailActivity;
    }

    @Override
    public final void run() {
        activity.loadingView.showLoading();
        Counter counter = new Counter();
        counter.type = 1;
        EventBus.getDefault().post(counter);
    }
}
