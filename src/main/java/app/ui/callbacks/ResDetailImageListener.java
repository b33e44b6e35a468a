package app.ui.callbacks;

import android.graphics.Bitmap;

import c.c.a.u.e_2;
import c.c.a.u.i.k;
import com.obmelin.ui.ResDetailActivity;

/**
 * Image load listener that keeps the loaded bitmap as the cover.
 */
public class ResDetailImageListener implements e_2 {
    public final ResDetailActivity activity;

    public ResDetailImageListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, Object model, k target, boolean isFirstResource) {
        // Returning false leaves error handling to the default path.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, k target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        if (bitmap != null ) {
            activity.coverBitmap = bitmap;
        }
        // Returning true marks the resource as handled here, even when the bitmap is null.
        return true;
    }
}
