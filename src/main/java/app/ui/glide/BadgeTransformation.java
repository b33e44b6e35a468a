/*
 * Glide transformation that rounds a bitmap's corners and overlays a badge, chosen by badgeType,
 * in the top-left quarter. The output keeps the source size in ARGB_4444. The cache id includes
 * the badge type, so each type is cached separately.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class BadgeTransformation extends BitmapTransformation {

    /**
     * Values 0 and 4, and any value not listed in the switch, draw no badge; only the rounding is
     * applied.
     */
    public int badgeType = 0;
    public BadgeTransformation(Context context, int badgeType) {
        super(context);
        this.badgeType = badgeType;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = null;
        if (toTransform == null) {
            return null;
        } else {
            final int width = toTransform.getWidth();
            final int height = toTransform.getHeight();

            // outWidth and outHeight are ignored; a new bitmap is created when the pool has none
            // of this size.
            result = pool.get(width, height, Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // Filtering smooths the bitmaps when they are scaled on drawing, as the badge is into
            // its quarter.
            paint.setFilterBitmap(true);

            // Corner radii are a quarter of each side, so a 200 by 100 source gets 50 horizontally
            // and 25 vertically.
            canvas.drawRoundRect(new RectF(0, 0, width, height), (float)width * 0.25F, (float)height * 0.25F, paint);


            Drawable drawable = null;
            switch (badgeType) {
                case 0:
                    break;
                case 1:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_top);
                    break;
                case 2:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_cervical);
                    break;
                case 3:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_circulus);
                    break;
                case 5:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_good);
                    break;
                case 6:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_holiday);
                    break;
                case 7:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_maintain);
                    break;
                case 8:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_offline);
                    break;
                case 9:
                    drawable = DiguaApp.instance.getResources().getDrawable(R.drawable.badge_emulation);
                    break;
            }

            if (drawable != null){
                // The badge is stretched into the top-left quarter using integer halves, so a 101
                // by 101 image gets a 50 by 50 badge. Each badge drawable must be a BitmapDrawable
                // for this cast to work.
                canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), null, new RectF(0, 0, width/2, height/2), paint);
            }
        }

        return result;
    }

    @Override
    public String getId() {
        // For badge type 3 the id is the resource string followed by "3".
        return DiguaApp.instance.getString(R.string.transformation_badge_id) + badgeType;
    }
}
