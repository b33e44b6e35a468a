/*
 * Listens to the tip slide animation in VideoListFragment2. When the animation ends, it clears
 * tipShowing and schedules HideViewRunnable on the tip view for 1500 ms later.
 */
package app.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TranslateAnimatorListener extends AnimatorListenerAdapter {

    public final VideoListFragment2 fragment;

    public TranslateAnimatorListener(VideoListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // With tipShowing cleared, later page responses skip the tip animation until the flag is
        // set again.
        fragment.tipShowing = false;
        fragment.tipView.postDelayed(new HideViewRunnable(this), 1500);
    }


}
