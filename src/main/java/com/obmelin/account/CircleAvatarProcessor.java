/*
 * Turns a bitmap into a round avatar. process returns null for null or recycled input and passes
 * anything else to makeCircle, which crops the centre square, scales it to an even diameter and
 * masks it with a circle on a new ARGB_8888 bitmap. A single shared instance is created lazily.
 */
package com.obmelin.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.dorrevik.libcore.image.display.ImageDisplayer;

/**
 * Crops a bitmap to a centered square and masks it into a circle.
 */
public final class CircleAvatarProcessor implements ImageDisplayer {

    private CircleAvatarProcessor(Context context) {
        this.context = context;
    }

    private Context context;

    private static CircleAvatarProcessor instance = null;

    /**
     * The first caller's context is kept for the life of the instance; contexts passed later are
     * ignored.
     */
    public synchronized static ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new CircleAvatarProcessor(context);
        }
        return instance;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? null : makeCircle(bitmap);
    }

    public static Bitmap makeCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The diameter is the shorter side rounded down to an even number: for 301x400,
        // leastLength is 150 and the diameter is 300.
        final int leastLength = width > height ? height / 2 : width / 2;
        final int diameter = leastLength * 2;
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        Bitmap originSquare = bitmap;
        // The crop keeps the middle: for 301x400 the square is 301x301 starting at y=49, and the
        // step below then scales it to 300.
        if (originH > originW) {
            originSquare = Bitmap.createBitmap(bitmap, 0, (originH - originW) / 2,
                    originW, originW);
        } else if (originH < originW) {
            originSquare = Bitmap.createBitmap(bitmap, (originW - originH) / 2, 0,
                    originH, originH);
        }

        Bitmap scaledSource = null;
        if (originSquare.getWidth() != diameter || originSquare.getHeight() != diameter) {
            scaledSource = Bitmap.createScaledBitmap(originSquare, diameter, diameter, true);
        } else {
            scaledSource = originSquare;
        }

        Bitmap target = Bitmap.createBitmap(scaledSource.getWidth(),
                scaledSource.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, scaledSource.getWidth(), scaledSource.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(scaledSource.getWidth() / 2, scaledSource.getHeight() / 2,
                scaledSource.getWidth() / 2, paint);
        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(scaledSource, rect, rect, paint);
        // The intermediate bitmaps are recycled; the caller's input bitmap is left as it is.
        if (originSquare != bitmap) {
            originSquare.recycle();
        }
        if (scaledSource != bitmap) {
            scaledSource.recycle();
        }
        return target;
    }
}
