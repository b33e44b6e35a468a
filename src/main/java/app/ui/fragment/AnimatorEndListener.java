/*
 * When the animation ends, clears the VideoListFragment's refreshing flag and posts a
 * HideViewRunnable2 on its title view to run 1500 ms later.
 */
package app.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndListener extends AnimatorListenerAdapter {
    public final VideoListFragment owner;

    public AnimatorEndListener(VideoListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.refreshing = false;
        owner.titleView.postDelayed(new HideViewRunnable2(this), 1500L);
    }
}
