/*
 * Makes a Gallery move one item per swipe. Fling scrolling is switched off, and a horizontal drag
 * of more than 10 px between touch down and touch up becomes a directional key press.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DGGallery extends Gallery {

    float touchDownX;

    public DGGallery(Context context) {
        super(context);
    }

    public DGGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DGGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false without calling super keeps a fling from scrolling the gallery by momentum.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                final float touchUpX = event.getX();

                // For example, down at x 200 and up at x 150 gives -50, so a D-pad right press is
                // sent; a drag of 10 px or less either way sends nothing.
                if (touchUpX - touchDownX < -10.0f) {
                    // 向左移动超过10个px
                    this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                } else if (touchUpX - touchDownX > 10.0f) {
                    // 向右移动超过10个px
                    this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                }
                break;
        }

        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
