package com.obmelin.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * The picture shown in place of a photo that has not loaded (yet).
 */
public final class ImagePlaceholders {

    /** The default photo picture, decoded once. */
    public static final Bitmap defaultBitmap = BitmapFactory.decodeResource(
            DiguaApp.instance.getResources(), R.drawable.default_photo);

    private ImagePlaceholders() {
    }

    public static Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }
}
