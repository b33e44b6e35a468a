package com.obmelin.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The golden egg of the gift grab: it sways until it is tapped, then cracks open and tells its
 * listener once the crack has played.
 */
public class SmashEggView extends View {

    /** Told once, after the egg the user tapped has cracked. */
    public interface OnSmashListener {
        void onSmashed(SmashEggView view);
    }

    private static final long CRACK_MS = 600;

    private final Paint eggPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path crack = new Path();

    private OnSmashListener listener;
    private ValueAnimator sway;
    private float angle;
    private float crackProgress;
    private boolean smashed;

    public SmashEggView(Context context) {
        super(context);
        eggPaint.setColor(Color.rgb(0xF2, 0xB7, 0x05));
        crackPaint.setColor(Color.rgb(0x5A, 0x3A, 0x00));
        crackPaint.setStyle(Paint.Style.STROKE);
        crackPaint.setStrokeWidth(6f);
        setMinimumWidth(dp(160));
        setMinimumHeight(dp(200));
        setClickable(true);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnSmashListener(OnSmashListener listener) {
        this.listener = listener;
    }

    /** Lets the egg sway to invite a tap. */
    public void start() {
        if (sway != null || smashed) {
            return;
        }
        sway = ValueAnimator.ofFloat(-8f, 8f);
        sway.setDuration(400);
        sway.setRepeatMode(ValueAnimator.REVERSE);
        sway.setRepeatCount(ValueAnimator.INFINITE);
        sway.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sway.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !smashed) {
            smash();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Cracks the egg (once) and then tells the listener. */
    public void smash() {
        if (smashed) {
            return;
        }
        smashed = true;
        if (sway != null) {
            sway.cancel();
            sway = null;
        }
        angle = 0;
        ValueAnimator crackAnim = ValueAnimator.ofFloat(0f, 1f);
        crackAnim.setDuration(CRACK_MS);
        crackAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                crackProgress = (Float) animation.getAnimatedValue();
                invalidate();
                if (crackProgress >= 1f && listener != null) {
                    OnSmashListener l = listener;
                    listener = null;
                    l.onSmashed(SmashEggView.this);
                }
            }
        });
        crackAnim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sway != null) {
            sway.cancel();
            sway = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float eggW = Math.min(w, h * 0.8f) * 0.7f;
        float eggH = eggW * 1.3f;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.save();
        canvas.rotate(angle, cx, cy + eggH / 2f);
        oval.set(cx - eggW / 2f, cy - eggH / 2f, cx + eggW / 2f, cy + eggH / 2f);
        canvas.drawOval(oval, eggPaint);
        if (crackProgress > 0f) {
            // A zigzag across the middle that grows from left to right.
            crack.reset();
            int teeth = 6;
            float step = eggW / teeth;
            int shown = (int) Math.ceil(teeth * crackProgress);
            crack.moveTo(oval.left, cy);
            for (int i = 1; i <= shown; i++) {
                crack.lineTo(oval.left + step * i, cy + ((i % 2 == 0) ? -1 : 1) * step * 0.5f);
            }
            canvas.drawPath(crack, crackPaint);
        }
        canvas.restore();
    }
}
