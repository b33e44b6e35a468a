/*
 * Draws an edit text with a thin underline plus a thicker line in a second colour that, on focus,
 * grows outward from the centre. A 200 ms ValueAnimator runs progress from 1 to 0 and invalidates
 * on each frame. onDraw turns progress into how far the focus line sits in from each end. Losing
 * focus cancels the animation and resets progress to 1.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.nineoldandroids.animation.ValueAnimator;

import com.obmelin.R;
import com.obmelin.DiguaApp;

public class DesignEditTextView extends AppCompatEditText  {

    public int colorFocused;

    public int colorNormal;

    public Paint paint;

    public ValueAnimator animator;

    /**
     * 1 means the focus line has zero length, 0 that it spans the whole underline between the
     * insets.
     */
    public float progress = 1.0F;

    /**
     * Given here in dp; init converts it and inset to pixels in place.
     */
    public float strokeWidth = 2.0F;

    public float inset = 5.0F;


    public DesignEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DesignEditTextView(Context context) {
        super(context);
        init();
    }

    public DesignEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts strokeWidth and inset in place, so it must run only once per instance, as each
     * constructor does. Horizontal padding becomes 4 dp and vertical padding 0.
     */
    public final void init() {
        setColorFocused(getResources().getColor(R.color.topic_like_callback_like_view_text_color));
        setColorNormal(getResources().getColor(R.color.design_edit_text_view_color_normal));
        this.paint = new Paint();
        this.strokeWidth = DiguaApp.dip2px(getContext(), this.strokeWidth);
        this.inset = DiguaApp.dip2px(getContext(), this.inset);
        int padding = DiguaApp.dip2px(getContext(), 4.0F);
        setPadding(padding, 0, padding, 0);
        this.animator = ValueAnimator.ofFloat(1.0F, 0.0F);

        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                progress = ((Float) animation.getAnimatedValue()).floatValue();
                invalidate();
            }
        });
        this.animator.setDuration(200L);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animator.isRunning())
            this.animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStrokeWidth(this.strokeWidth / 2.0F);
        this.paint.setColor(this.colorNormal);
        // The normal underline is half the stroke width thick, runs from inset to width minus
        // inset, and sits one stroke width above the bottom.
        canvas.drawLine(this.inset, getMeasuredHeight() - this.strokeWidth, getMeasuredWidth() - this.inset, getMeasuredHeight() - this.strokeWidth, this.paint);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.colorFocused);
        // Example: width 200 and inset 10 give 90. At progress 0.5 the focus line runs from 55 to
        // 145; at 1 it is empty at 100; at 0 it spans 10 to 190.
        float f = getMeasuredWidth() / 2 - this.inset;
        f = f * this.progress;
        canvas.drawLine(this.inset + f, getMeasuredHeight() - this.strokeWidth, getMeasuredWidth() - f - this.inset, getMeasuredHeight() - this.strokeWidth, this.paint);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Gaining focus restarts the animation from 1. Losing focus cancels it and puts progress
        // back to 1, so the focus line has no length at the next draw.
        if (focused) {
            this.animator.start();
        } else {
            if (this.animator.isRunning()) {
                this.animator.cancel();
            }
            this.progress = 1.0F;
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void setColorFocused(int color) {

        this.colorFocused = color;
    }

    public void setColorNormal(int color) {
        this.colorNormal = color;
    }
}
