package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoPlayActivity;

/**
 * Play button of the finished-video panel: plays the queued next video, or the current one
 * again when nothing is queued.
 */
public final class VideoPlayClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoPlayClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.pendingVideo != null) {
            activity.switchVideo(activity.pendingVideo);
        } else if (activity.currentVideo != null) {
            activity.switchVideo(activity.currentVideo);
        }
    }
}
