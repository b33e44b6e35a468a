package com.obmelin.ui.widget.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.lottery.DiscInvalidateRunnable;

/**
 * Rim of the lottery wheel: a ring of lights whose two colours swap every interval ms
 * (DiscInvalidateRunnable) while the view is attached.
 */
public class LotteryWheelDisc extends View {
    private static final int LIGHTS = 16;

    public boolean blink;
    public long interval = 500;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DiscInvalidateRunnable blinker;

    public LotteryWheelDisc(Context context) {
        super(context);
    }

    public LotteryWheelDisc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(0xFFB71C1C);
        canvas.drawCircle(cx, cy, radius, paint);
        float lightRadius = radius / 16f;
        float ring = radius - lightRadius * 2;
        for (int i = 0; i < LIGHTS; i++) {
            double angle = 2 * Math.PI * i / LIGHTS;
            paint.setColor((i % 2 == 0) == blink ? 0xFFFFEB3B : 0xFFFFFFFF);
            canvas.drawCircle(cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle)),
                    lightRadius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        blinker = new DiscInvalidateRunnable(this);
        postDelayed(blinker, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blinker);
        super.onDetachedFromWindow();
    }
}
