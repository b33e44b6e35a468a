/*
 * Glide image target that shows the loaded drawable in its view and then marks the FirstActivity's
 * image as loaded.
 */
package app.ui.callbacks;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obmelin.ui.FirstActivity;

public class FirstImageTarget extends GlideDrawableImageViewTarget {
    public final FirstActivity activity;

    public FirstImageTarget(FirstActivity activity, ImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // The super call does the normal display first, so imageLoaded only turns true once the
        // drawable has been handed to the view.
        super.onResourceReady(resource, glideAnimation);
        activity.imageLoaded = true;
    }
}
