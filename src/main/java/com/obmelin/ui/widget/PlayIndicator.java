package com.obmelin.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.ui.detail.PlayIndicatorHideListener;
import app.ui.detail.PlayIndicatorUpdater;

/**
 * "Now playing" bars in the player's control bar: each bar's height follows a shared animated
 * value (PlayIndicatorUpdater) weighted by its alpha.
 */
public class PlayIndicator extends View {
    public float[] alphas = {0.6f, 1f, 0.4f, 0.8f};
    public int[] heights = new int[alphas.length];
    public int barHeight;
    public int barWidth;
    public int barGap;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    private ObjectAnimator fade;

    public PlayIndicator(Context context) {
        this(context, null);
    }

    public PlayIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        barHeight = (int) (14 * dp);
        barWidth = (int) (2 * dp);
        barGap = (int) (2 * dp);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < heights.length; i++) {
            heights[i] = (int) (barHeight * 0.2f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(alphas.length * (barWidth + barGap), barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < heights.length; i++) {
            int left = i * (barWidth + barGap);
            canvas.drawRect(left, barHeight - heights[i], left + barWidth, barHeight, paint);
        }
    }

    public void start() {
        if (fade != null) {
            fade.cancel();
            fade = null;
        }
        setVisibility(VISIBLE);
        setAlpha(1f);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(400);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(new PlayIndicatorUpdater(this));
        }
        animator.start();
    }

    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.addListener(new PlayIndicatorHideListener(this));
        fade.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
