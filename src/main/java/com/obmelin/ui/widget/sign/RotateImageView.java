/*
 * An ImageView that rotates its canvas by rotation degrees around its own center before drawing
 * the image. onMeasure recomputes the pivot, and the handler invalidates on any message it
 * receives, so sending it a message redraws the view at the current angle.
 */
package com.obmelin.ui.widget.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {

    /**
     * Angle in degrees, as passed to canvas.rotate.
     */
    public int rotation = 0;

    public boolean rotating = false;

    public int pivotX, pivotY;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            super.handleMessage(msg);
        }
    };

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        rotating = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating before super.onDraw turns the whole image; the pivot is 0,0 until the first
        // measure.
        canvas.rotate(rotation, pivotX, pivotY);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        pivotX = getMeasuredWidth() / 2;
        pivotY = getMeasuredHeight() / 2;
    }

}
