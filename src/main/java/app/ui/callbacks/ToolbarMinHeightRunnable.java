/*
 * Runnable that sets the collapsing toolbar's minimum height to the linear layout's measured
 * height plus 10 dp in pixels.
 */
package app.ui.callbacks;

import android.widget.LinearLayout;

import com.obmelin.DiguaApp;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ToolbarMinHeightRunnable implements Runnable {
    public final CollapsingToolbarLayout toolbar;
    public final LinearLayout layout;

    public ToolbarMinHeightRunnable(CollapsingToolbarLayout collapsingToolbarLayout, LinearLayout linearLayout) {
        this.toolbar = collapsingToolbarLayout;
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        int measuredHeight = layout.getMeasuredHeight();
        // Example: a measured height of 120 and dpToPx(10) returning 30 give 150.
        toolbar.setMinimumHeight(DiguaApp.dpToPx(10.0F) + measuredHeight);
    }
}
