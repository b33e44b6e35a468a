/*
 * Glide transformation that draws a bitmap into a same-size copy with rounded corners of a
 * settable radius, normally through the shared instance in AdjustableRoundHolder. The radius is
 * stored on that instance, so setting it changes both the drawing and the cache id for every later
 * use of it.
 */
package app.ui.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class AdjustableRoundTransformation extends BitmapTransformation {

    /**
     * The default of 0 draws square corners.
     */
    public float radius = 0f;

    public AdjustableRoundTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = null;
        if (toTransform == null) {
            return null;
        } else {
            // Output is the source size in ARGB_4444, ignoring outWidth and outHeight; a new
            // bitmap is created when the pool has none of that size.
            result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        }

        return result;
    }

    public AdjustableRoundTransformation setRadius(int radius){
        this.radius = radius;
        // Stores the radius on this object but returns the holder's shared instance.
        return AdjustableRoundHolder.instance;
    }

    /**
     * The id includes the radius, so different radii get separate cache keys.
     */
    @Override
    public String getId() {
        return DiguaApp.instance.getString(R.string.transformation_adjustable_round_id) + radius;
    }

    public static class AdjustableRoundHolder {
        /**
         * Built when the holder class is first touched, so DiguaApp.instance must already be set.
         */
        public static AdjustableRoundTransformation instance = new AdjustableRoundTransformation(DiguaApp.instance);
    }
}
