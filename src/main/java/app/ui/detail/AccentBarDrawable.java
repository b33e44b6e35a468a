/*
 * Paints a list-item background: a plain light fill when not selected, or white with a short
 * vertical bar in the given color at the left edge when selected. The caller flips the public
 * selected field and the next draw uses it; the intrinsic size comes from the constructor.
 */
package app.ui.detail;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class AccentBarDrawable extends Drawable {
    public int color;
    public Paint paint;
    public boolean selected;
    public int height;
    public int width;

    public AccentBarDrawable(int color, int width, int height) {
        Color.parseColor("#dedede");
        paint = new Paint();
        this.color = color;
        paint.setColor(color);
        paint.setStrokeWidth(2f);
        this.height = height;
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint color is reset from the field on each selected draw, so a later change to
        // color shows up. The bar is 5px wide and covers the middle half of the height; for
        // example, height 80 gives 20 to 60.
        if (selected) {
            paint.setColor(color);
            canvas.drawColor(Color.WHITE);
            canvas.drawRect(0f, height / 4f, 5f, (height * 3f / 4f), paint);
        } else {
            canvas.drawColor(Color.parseColor("#f7f7f7"));
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

}
