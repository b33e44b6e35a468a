/*
 * Glide request listener that keeps a loaded cover image as a Bitmap on the resource detail
 * activity.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmelin.ui.ResDetailActivity;

public class ResDetailImageListener implements RequestListener {
    public final ResDetailActivity activity;

    public ResDetailImageListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide handle a failed load in its usual way.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap != null ) {
            activity.coverBitmap = bitmap;
        }
        // Returning true tells Glide the resource was handled, so it does not set it on the target
        // itself.
        return true;
    }
}
