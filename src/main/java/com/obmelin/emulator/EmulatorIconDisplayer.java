package com.obmelin.emulator;

import android.graphics.Bitmap;

import com.dorrevik.libcore.image.display.ImageDisplayer;
import com.dorrevik.libcore.image.display.StyledImageDisplayer;

/** Shows an emulator game's icon (often a box cover or screenshot) as a square with round corners. */
public final class EmulatorIconDisplayer implements ImageDisplayer {

    private static final EmulatorIconDisplayer INSTANCE = new EmulatorIconDisplayer();

    private EmulatorIconDisplayer() {
    }

    public static EmulatorIconDisplayer getInstance() {
        return INSTANCE;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return StyledImageDisplayer.roundCorners(square, side * 0.15f);
    }
}
