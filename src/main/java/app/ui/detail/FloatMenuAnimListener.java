/*
 * Animation listener for a FloatMenu that chains two animations. It hides the bonus view while the
 * first animation runs, then shows it again and starts a second animator with an 800 ms duration.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.FloatMenu;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FloatMenuAnimListener implements Animator.AnimatorListener {

    public final FloatMenu menu;
    public final ObjectAnimator animator;

    public FloatMenuAnimListener(FloatMenu menu, ObjectAnimator animator) {
        this.menu = menu;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator event) {
        menu.bonusView.setVisibility(View.VISIBLE);

        // The duration is set just before start, replacing any earlier value on the shared
        // animator.
        animator.setDuration(800L);
        animator.start();
    }

    @Override
    public void onAnimationCancel(Animator event) {

    }

    @Override
    public void onAnimationRepeat(Animator event) {

    }

    @Override
    public void onAnimationStart(Animator event) {
        menu.bonusView.setVisibility(View.GONE);
    }
}
