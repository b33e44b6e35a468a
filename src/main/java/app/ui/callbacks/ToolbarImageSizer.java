/*
 * Runnable that sets the header image's height to the collapsing toolbar's measured height, gives
 * it the header drawable and requests a new layout.
 */
package app.ui.callbacks;

import android.widget.ImageView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obmelin.R;

public final class ToolbarImageSizer implements Runnable {
    public final CollapsingToolbarLayout toolbar;
    public final ImageView image;

    public ToolbarImageSizer(CollapsingToolbarLayout collapsingToolbarLayout, ImageView imageView) {
        this.toolbar = collapsingToolbarLayout;
        this.image = imageView;
    }

    @Override
    public final void run() {
        // Stretch the image to the measured toolbar height
        int measuredHeight = toolbar.getMeasuredHeight();
        ((CollapsingToolbarLayout.LayoutParams) image.getLayoutParams()).height = measuredHeight;
        image.setImageResource(R.drawable.toolbar_header_image);
        // The edited LayoutParams height takes effect only after this layout request; an
        // unmeasured toolbar gives a height of 0.
        image.requestLayout();
    }
}
