/*
 * Draws a horizontal line as wide as the text, centered under it, but only while the view is
 * disabled. setText measures the text bounds with the current paint, and onDraw positions the line
 * from those bounds. setLineColor sets the paint's color, anti-aliasing and 2 dp stroke.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obmelin.DiguaApp;

/**
 * 画下划线的textview
 *
 */

public class UnderLineTextView extends AppCompatTextView {
    public Paint linePaint = new Paint();
    /**
     * TextView's constructor already calls setText, and this field has no initializer, so the Rect
     * created there survives construction.
     */
    public Rect textBounds;

    public UnderLineTextView(Context context) {
        super(context);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the line is drawn only while the view is disabled
        if (isEnabled()) return;
        int textViewWidth = getMeasuredWidth();
        int lineWidth = textBounds.width();
        int textViewHeight = getMeasuredHeight();
        int lineHeight = textBounds.height();
        // Example: a 300 px wide view with 100 px of text gives a line from 100 to 200; a 100 px
        // tall view with 40 px text puts it at y = 50 + 20 + 20 = 90.
        int left = (textViewWidth - lineWidth) / 2;
        int top = textViewHeight / 2 + lineHeight / 2 + 20;
        int right = left + lineWidth;
        int bottom = top;
        canvas.drawLine(left, bottom, right, bottom, linePaint);
    }

    /**
     * Until this is called, the paint keeps Paint's defaults.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(DiguaApp.dpToPx(2));
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        String string = text.toString();
        if (textBounds == null) {
            textBounds = new Rect();
        }
        getPaint().getTextBounds(string, 0, string.length(), textBounds);
    }
}
