package app.ui;

import android.view.animation.Interpolator;

/**
 * Timing of the float menu's red packet fly-in: fast at the start, slowing down as the
 * packet reaches its place.
 */
public class FloatMenuInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1.0f - input;
        return 1.0f - rest * rest;
    }
}
