/*
 * Draws its whole subtree in grayscale while gray is on. setGray builds a zero-saturation color
 * filter on the shared paint. Both draw paths render into a layer made with that paint, so the
 * filter is applied when the layer is restored.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GrayFrameLayout extends FrameLayout {

    public final Paint grayPaint = new Paint();
    public boolean gray = false;

    public GrayFrameLayout(final Context context) {
        super(context);
    }

    public GrayFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The framework calls dispatchDraw directly for a layout that skips its own drawing, so the
     * filter is applied here as well as in draw. Layout editor previews always draw in color.
     */
    @Override
    public void dispatchDraw(final Canvas canvas) {
        if (gray && !isInEditMode()) {
            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        if (gray && !isInEditMode()) {
            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Does nothing when the value is unchanged. The filter is rebuilt for either value, and
     * postInvalidate allows calls from off the UI thread.
     */
    public void setGray(final boolean gray) {
        if (this.gray != gray) {
            this.gray = gray;
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(gray ? 0 : 1);
            grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));
            postInvalidate();
        }
    }
}
