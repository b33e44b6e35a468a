package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Drawable that paints a fixed title (such as "To: ") in front of the text of a TitledEditText,
 * in the edit text's colour and size.
 */
public class TitledImage extends Drawable {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";
    private ColorStateList colors;

    public TitledImage(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        refresh();
    }

    public void setColor(int color) {
        this.colors = null;
        paint.setColor(color);
        invalidateSelf();
    }

    public void setColors(ColorStateList colors) {
        this.colors = colors;
        if (colors != null) {
            paint.setColor(colors.getDefaultColor());
        }
        invalidateSelf();
    }

    /** Size in sp, as TextView.setTextSize. */
    public void setTextSize(float size) {
        setTextSizeInUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeInUnit(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        refresh();
    }

    /** Recomputes the bounds after the title or the size changed. */
    public void refresh() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        setBounds(0, 0, (int) Math.ceil(paint.measureText(title)), fm.descent - fm.ascent);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (colors != null) {
            paint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        }
        canvas.drawText(title, getBounds().left, getBounds().bottom - paint.getFontMetricsInt().descent, paint);
    }

    @Override
    public boolean isStateful() {
        return colors != null && colors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return colors != null && colors.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
