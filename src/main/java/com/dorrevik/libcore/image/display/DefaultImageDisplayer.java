package com.dorrevik.libcore.image.display;

import android.graphics.Bitmap;

/** Shows the loaded bitmap as it is. */
public final class DefaultImageDisplayer implements ImageDisplayer {

    private static final DefaultImageDisplayer INSTANCE = new DefaultImageDisplayer();

    private DefaultImageDisplayer() {
    }

    public static DefaultImageDisplayer getInstance() {
        return INSTANCE;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return bitmap;
    }
}
