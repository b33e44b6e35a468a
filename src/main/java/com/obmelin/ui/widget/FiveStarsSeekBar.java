/*
 * Draws a row of star images with the first rating stars highlighted, and lets the user change the
 * rating by dragging across the row. A star size is worked out once from the fixed width and
 * height. onDraw paints the empty stars and then the filled ones over them, placing each with a
 * shared Matrix. Touch moves map the finger's x position to a star count, and a rating of 0 is
 * shown and returned as 1.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmelin.R;

/**
 * 五角星 评分组件, 可拖动
 * 
 */
public class FiveStarsSeekBar extends View {

    /**
     * Static, so the two star images are decoded once and shared by all instances.
     */
    protected static Bitmap foregroundBitmap;
    protected static Bitmap backgroundBitmap;

    protected Context       context;

    protected int           starCount  = 5;
    protected int           rating     = 3;
    protected float         starWidth;
    protected float         starHeight;
    protected int           starSize;
    protected Matrix        matrix     = new Matrix();

    /**
     * Of the two constructors, only the (context, width, height) one sets these; inflating from
     * XML keeps 160 x 100. onMeasure reports these values as the view's size whatever the parent
     * allows.
     */
    protected int           width      = 160;
    protected int           height     = 100;
    protected int           touchX;

    public FiveStarsSeekBar(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;
        init();
    }

    public FiveStarsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Being long-clickable makes View.onTouchEvent consume the down event, so the move events
        // that set the rating keep arriving.
        setLongClickable(true);
        if (foregroundBitmap == null) {
            foregroundBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.star_foreground);
        }
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                    R.drawable.star_background);
        }
        starWidth = (float) foregroundBitmap.getWidth();
        starHeight = (float) foregroundBitmap.getHeight();

        // Each star fits in width / starCount, less 2 px. With 160 x 100 and 5 stars, 100 > 32, so
        // starSize is 30.
        if (this.height > this.width / starCount) {
            starSize = this.width / starCount - 2;
        } else {
            starSize = this.height - 2;
        }
        matrix.preScale(starSize / starWidth, starSize / starHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i;
        for (i = 0; i < starCount; i++) {

            // Each later star moves the matrix width / 5 further right. The first star resets the
            // matrix, centres it vertically ((100 - 30) / 2 = 35 with the defaults) and scales the
            // bitmap to starSize.
            if (i - 0 != 0) {
                matrix.postTranslate((width / 5), 0); // 从第二个开始就依次后移
            } else {
                matrix.reset();
                matrix.postTranslate(0, (height - starSize) / 2);
                matrix.preScale(starSize / starWidth, starSize / starHeight);
            }
            canvas.drawBitmap(backgroundBitmap, matrix, null);
        }
        rating = (rating == 0) ? 1 : rating;
        for (i = 0; i < rating; i++) {
            if (i - 0 != 0) {
                matrix.postTranslate((width / 5), 0);
            } else {
                matrix.reset();
                matrix.postTranslate(0, (height - starSize) / 2);
                matrix.preScale(starSize / starWidth, starSize / starHeight);
            }
            canvas.drawBitmap(foregroundBitmap, matrix, null);
        }
    }

    /** Shows the given number of stars selected, capped at starCount. */
    public final void setSelectNums(int count) {
        rating = Math.min(count, starCount);
        invalidate();
    }

    public final void resetRating() {
        rating = 3;
        if (rating > starCount) {
            rating = starCount;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = (int) event.getX();
            // With a slot width of 32, x = 75 gives 75 / 32 + 1 = 3 stars, x = 200 gives 7, which
            // is capped to 5, and an x at or left of 0 gives 0.
            rating = touchX > 0 ? (touchX / (width / starCount)) + 1 : 0;
            if (rating > starCount) {
                rating = starCount;
            }
        }
        invalidate();
        return super.onTouchEvent(event);
    }

    /** Older name of getRating. */
    public final int getSelectNums() {
        return getRating();
    }

    public final int getRating() {
        if (rating == 0) {
            rating = 1;
        }
        return rating;
    }

}
