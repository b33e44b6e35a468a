/*
 * Glide target for the image preview that hides the progress bar once loading ends, whether it
 * succeeds or fails. On success it zooms the touch image so the picture fits the screen's short
 * side by long side, with a zoom never below 1.0. On failure it shows the error drawable.
 */
package app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.TouchImageView;

public class ZoomImageTarget extends GlideDrawableImageViewTarget {
    public final ProgressBar progressBar;
    public final TouchImageView zoomImage;

    public ZoomImageTarget(ImagePreviewFragment imagePreviewFragment, ImageView imageView, ProgressBar progressBar, TouchImageView zoomImage) {
        super(imageView);
        this.progressBar = progressBar;
        this.zoomImage = zoomImage;
    }

    @Override
    public void onResourceReady(GlideDrawable drawable, GlideAnimation glideAnimation) {
        super.onResourceReady(drawable, glideAnimation);
        this.progressBar.setVisibility(View.GONE);
        // Example: a 540×960 image on a 1080×1920 screen gives 2.0 and 2.0, so the zoom is 2.0; a
        // 2160×1920 image gives 0.5 and 1.0, whose minimum of 0.5 is raised to 1.0.
        float w = ((float) DiguaApp.screenShortSide) / ((float) drawable.getIntrinsicWidth());
        float h = ((float) DiguaApp.screenLongSide) / ((float) drawable.getIntrinsicHeight());
        float zoom = Math.min(w, h);
        if (zoom < 1.0f) {
            zoom = 1.0f;
        }
        this.zoomImage.setZoom(zoom);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        this.view.setImageDrawable(errorDrawable);
        this.progressBar.setVisibility(View.GONE);
    }
}
