/*
 * On each animation frame, recomputes every bar height of the indicator from the animated value,
 * then invalidates the view so it redraws.
 */
package app.ui.detail;

import android.animation.ValueAnimator;

import com.obmelin.ui.widget.PlayIndicator;

public final class PlayIndicatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final PlayIndicator indicator;

    public PlayIndicatorUpdater(PlayIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        float ratio = (float) it.getAnimatedValue();
        for (int i = 0; i < indicator.alphas.length; i++) {
            // Each bar keeps 20% of barHeight and adds its alpha times the animated ratio.
            // Example: barHeight 50, alpha 0.5, ratio 1 gives 10 + 25 = 35. heights must be at
            // least as long as alphas.
            indicator.heights[i] = (int) (indicator.barHeight * 0.2 + indicator.barHeight * indicator.alphas[i] * ratio);
        }
        indicator.invalidate();
    }
}
