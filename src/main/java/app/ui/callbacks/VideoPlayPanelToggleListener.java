/*
 * Works only while activity.autoPlayEnabled is true. Each click rotates backButton a further 180
 * degrees over 300 ms and flips isCollected, which decides whether gameInfoView is visible.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.obmelin.ui.VideoPlayActivity;

/**
 * Rotates the arrow and toggles the game info panel visibility.
 */
public final class VideoPlayPanelToggleListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoPlayPanelToggleListener(VideoPlayActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        if (activity.autoPlayEnabled) {
            ViewPropertyAnimator animator = activity.backButton.animate();
            animator.setDuration(300L);
            animator.rotationBy(180.0f);
            animator.setListener(new VideoPlayAnimatorListener(activity));
            animator.start();
            // rotationBy is relative, so two clicks bring the arrow back to where it started.
            activity.isCollected = !activity.isCollected;
            activity.gameInfoView.setVisibility(activity.isCollected ? View.VISIBLE : View.GONE);
        }
    }
}
