package com.obmelin.util;

import android.graphics.Bitmap;

import com.obmelin.DiguaApp;

/**
 * Bitmaps drawn straight onto a canvas (overlay icons) follow the app's UI scale, as the scaled
 * layouts around them do.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled by DiguaApp.uiScale; null, or a scale of 1 or less than 0, leaves it as it is. */
    public static Bitmap process(Bitmap bitmap) {
        float scale = DiguaApp.uiScale;
        if (bitmap == null || scale <= 0 || scale == 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
