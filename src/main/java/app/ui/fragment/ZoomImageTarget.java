package app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import c.c.a.q.k.e.b_2;
import c.c.a.u.h.c_2;
import c.c.a.u.i.d_2;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.TouchImageView;

/**
 * Image target for the preview screen. It hides the spinner and sets an initial zoom so the image
 * fits the screen.
 */
public class ZoomImageTarget extends d_2 {
    public final ProgressBar progressBar;
    public final TouchImageView zoomImage;

    public ZoomImageTarget(ImagePreviewFragment imagePreviewFragment, ImageView imageView, ProgressBar progressBar, TouchImageView zoomImage) {
        super(imageView);
        this.progressBar = progressBar;
        this.zoomImage = zoomImage;
    }

    @Override
    public void a(b_2 drawable, c_2 glideAnimation) {
        super.a(drawable, glideAnimation);
        this.progressBar.setVisibility(View.GONE);
        // The zoom fits the image to the screen's short side by long side, clamped to at least 1.
        // For example, a 540x960 image on a 1080x1920 screen gives min(2, 2), so 2. A 2160x3840
        // image gives 0.5, which is raised to 1.
        float w = ((float) DiguaApp.screenShortSide) / ((float) drawable.getIntrinsicWidth());
        float h = ((float) DiguaApp.screenLongSide) / ((float) drawable.getIntrinsicHeight());
        float zoom = Math.min(w, h);
        if (zoom < 1.0f) {
            zoom = 1.0f;
        }
        this.zoomImage.setZoom(zoom);
    }

    @Override
    public void b(Exception e, Drawable errorDrawable) {
        ((ImageView) this.b).setImageDrawable(errorDrawable);
        this.progressBar.setVisibility(View.GONE);
    }
}
