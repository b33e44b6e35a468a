package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoPlayActivity;

/**
 * The comment count button collapses the player so the comment list fills the screen.
 */
public final class VideoPlayAltClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoPlayAltClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.appBarLayout.setExpanded(false, true);
    }
}
