/*
 * Click handler on the video screen that calls showShareDialog with false, two zero longs and a
 * null last argument.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoPlayActivity;

public final class VideoResetClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoResetClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showShareDialog(false, 0L, 0L, null);
    }
}
