/*
 * Glide target that puts a loaded drawable into the image view only while AccountManager.loggedIn
 * is true; otherwise the loaded image is dropped.
 */
package app.ui.glide;

import android.widget.ImageView;

import app.account.AccountManager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageViewTarget extends SimpleTarget {
    public final ImageView imageView;

    public ImageViewTarget(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // The resource must be a GlideDrawable, or this cast fails.
        GlideDrawable drawable = (GlideDrawable) resource;
        if (AccountManager.loggedIn) {
            imageView.setImageDrawable(drawable);
        }
    }
}
