/*
 * Animation listener that makes a FloatMenu's icon and bonus views visible once the show animation
 * ends; in the Animator API that end callback also follows a cancel.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.FloatMenu;

import com.nineoldandroids.animation.Animator;

public class FloatMenuShowListener implements Animator.AnimatorListener {

    public final FloatMenu menu;

    public FloatMenuShowListener(FloatMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator event) {
        menu.iconView.setVisibility(View.VISIBLE);
        menu.bonusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator event) {

    }

    @Override
    public void onAnimationRepeat(Animator event) {

    }

    @Override
    public void onAnimationStart(Animator event) {

    }
}
