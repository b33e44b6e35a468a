package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.obmelin.R;

/**
 * Page dots under a gallery: one dot per page, the current page's dot lit.
 */
public class DGDot extends View {
    protected Context context;
    protected Bitmap lightDot;
    protected Bitmap darkDot;
    protected int dotWidth;
    /** Distance from one dot's left edge to the next one's. */
    protected int padding;
    public int position;
    public int count;

    public DGDot(Context context) {
        super(context);
        this.context = context;
        initBitmap();
    }

    /** Loads the dot images; subclasses load other sizes. */
    protected void initBitmap() {
        lightDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_1);
        darkDot = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_2);
        dotWidth = lightDot.getWidth();
        padding = dotWidth + 10;
    }

    public void setPosition(int position, int count) {
        this.position = position;
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setPosition(int position) {
        setPosition(position, count);
    }

    /** Width of a row of count dots, within the given measure spec. */
    protected int measure(int measureSpec) {
        int wanted = count * padding + getPaddingLeft() + getPaddingRight();
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        return mode == MeasureSpec.AT_MOST ? Math.min(wanted, size) : wanted;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec), lightDot.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = (getWidth() - count * padding + (padding - dotWidth)) / 2;
        int top = (getHeight() - lightDot.getHeight()) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(i == position ? lightDot : darkDot, left + i * padding, top, null);
        }
    }
}
