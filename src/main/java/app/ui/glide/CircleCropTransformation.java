/*
 * Glide transformation that crops a bitmap to its centered square and draws it as a circle on a
 * transparent background, normally through the shared instance in CircleCropHolder.
 */
package app.ui.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }

        // A 300 by 200 source gives size 200 with x 50 and y 0, trimming 50 pixels from each side.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // ARGB_8888 keeps the alpha channel, so the area outside the circle stays transparent. The
        // output is size by size whatever outWidth and outHeight are.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The radius is half the side and the circle is centered, so it touches all four edges.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return DiguaApp.instance.getString(R.string.transformation_circle_crop_id);
    }

    public static class CircleCropHolder {
        public static CircleCropTransformation instance = new CircleCropTransformation(DiguaApp.instance);
    }
}
