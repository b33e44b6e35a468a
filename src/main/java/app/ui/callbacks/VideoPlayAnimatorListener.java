/*
 * Animator listener that turns the activity's autoPlayEnabled off while an animation runs and back
 * on when it ends.
 */
package app.ui.callbacks;

import android.animation.Animator;

import com.obmelin.ui.VideoPlayActivity;

public class VideoPlayAnimatorListener implements Animator.AnimatorListener {

    public final VideoPlayActivity activity;

    public VideoPlayAnimatorListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.autoPlayEnabled = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.autoPlayEnabled = true;
    }

    /**
     * Cancel sets nothing itself; Animator calls onAnimationEnd after a cancel, and that call
     * restores the flag.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
