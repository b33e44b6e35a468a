package app.ui.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import app.geetest.UiHelper;

/**
 * Downsamples by sampleSize, then blurs, falling back to a software blur if RenderScript fails.
 */
public class BlurTransformation extends BitmapTransformation {
    public Context context;
    public int radius;
    public int sampleSize = 1;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.context = context;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        //down sample
        int scaledWidth = toTransform.getWidth() / sampleSize;
        int scaledHeight = toTransform.getHeight() / sampleSize;
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
        }

        // Create a canvas that renders into the bitmap.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);

        // We scale it to fit into our target bitmap. This is how we perform the down sampling.
        canvas.scale(1 / (float) sampleSize, 1 / (float) sampleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        Bitmap downsampled = bitmap;
        try {
            UiHelper.blurBitmapRenderScript(context, bitmap, radius);
        }catch(RSRuntimeException e){
            // fastBlur may return a different bitmap, so the result is reassigned.
            bitmap = UiHelper.fastBlur(bitmap, radius, true);
        }

        // The downsampled bitmap goes back into the pool only if it is not the one returned.
        if (downsampled != bitmap) {
            pool.put(downsampled);
        }

        return bitmap;
    }

    @Override
    public String getId() {
        return BlurTransformation.class.getName();
    }
}
