package app.ui.detail;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline with rounded corners of the given radius, for clipping the video surface and thumbnail.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    public final float radius;

    /** A 4dp radius. */
    public RoundOutlineProvider() {
        this(4 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
