/*
 * Clears the finished animation from the owning list fragment's bottom bar as soon as it ends, so
 * the bar no longer holds it; start and repeat events are ignored.
 */
package app.ui.fragment;

import android.view.animation.Animation;

public class ClearAnimationListener2 implements Animation.AnimationListener {
    public final BaseListFragment owner;

    public ClearAnimationListener2(BaseListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        owner.bottomBar.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
