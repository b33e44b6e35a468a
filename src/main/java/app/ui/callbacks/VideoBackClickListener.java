/*
 * A click on the video screen's back control acts like the system back key.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoPlayActivity;

/**
 * 视频返回键监听
 */
public final class VideoBackClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoBackClickListener(final VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
