/*
 * Glide transformation that redraws a bitmap at its own size with corners rounded by a quarter of
 * each side, normally through the shared instance in RoundCornerHolder. Its cache id is a fixed
 * string.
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

public class RoundCornerTransformation extends BitmapTransformation {
    public RoundCornerTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = null;
        if (toTransform == null) {
            return null;
        } else {
            // Output is ARGB_4444 at the source size, ignoring outWidth and outHeight; a new
            // bitmap is made when the pool has none.
            result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Radii are 25 percent of the width and of the height, so a 120 by 80 image gets 30
            // horizontally and 20 vertically.
            canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), (float)toTransform.getWidth() * 0.25F, (float)toTransform.getHeight() * 0.25F, paint);
        }

        return result;
    }

    @Override
    public String getId() {
        return DiguaApp.instance.getString(R.string.transformation_round_corner_id);
    }

    public static class RoundCornerHolder {
        public static RoundCornerTransformation instance = new RoundCornerTransformation(DiguaApp.instance);
    }
}
