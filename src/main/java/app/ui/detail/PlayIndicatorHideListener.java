/*
 * Hides a PlayIndicator when its animation ends, using INVISIBLE so the indicator keeps its layout
 * space.
 */
package app.ui.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obmelin.ui.widget.PlayIndicator;

public class PlayIndicatorHideListener extends AnimatorListenerAdapter {

    public final PlayIndicator indicator;

    public PlayIndicatorHideListener(PlayIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, because the Animator framework ends cancelled animations.
        indicator.setVisibility(View.INVISIBLE);
        super.onAnimationEnd(animation);
    }
}
