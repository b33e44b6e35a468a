package com.dorrevik.libcore.image.display;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Shows the loaded bitmap with rounded corners once applyStyle() was called. */
public class StyledImageDisplayer implements ImageDisplayer {

    /** Corner radius as a share of the bitmap's shorter side. */
    private static final float CORNER_RATIO = 0.1f;

    private boolean styled;

    public static StyledImageDisplayer create() {
        return new StyledImageDisplayer();
    }

    public StyledImageDisplayer applyStyle() {
        styled = true;
        return this;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (!styled || bitmap == null) {
            return bitmap;
        }
        return roundCorners(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) * CORNER_RATIO);
    }

    /** A copy of the bitmap whose corners outside the given radius are transparent. */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
