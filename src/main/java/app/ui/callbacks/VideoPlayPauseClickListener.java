/*
 * Click listener that reloads the video detail and points the comment fragment, if present, at the
 * activity's current videoId.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoPlayActivity;

public final class VideoPlayPauseClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoPlayPauseClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadVideoDetail();
        // The fragment is optional; without it only the detail reload happens.
        if (activity.commentFragment != null) {
            activity.commentFragment.setResourceId(activity.videoId);
        }
    }
}
