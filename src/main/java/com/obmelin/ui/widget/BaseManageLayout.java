/*
 * Watches every touch that passes through the layout to find whether the finger ended above or
 * below its touch-down point, and reports that to a listener when the gesture ends. It only
 * observes, handing each event on unchanged to RelativeLayout's dispatch so children still receive
 * it. A listener can be set as a DirectionListener or as the older ScrollDirectionListener, which
 * routes handle to onDirectionChanged.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BaseManageLayout extends RelativeLayout {

    public float touchStartY;
    public DirectionListener directionListener;
    /**
     * Starts false and is not reset on touch-down, so a gesture with no vertical move reports the
     * previous gesture's direction.
     */
    public boolean isMovingUp = false;

    public BaseManageLayout(Context context) {
        super(context);
    }

    public BaseManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseManageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compared with the down point, not the previous move, so it tracks net travel:
                // down at y=300, move to 250 gives true, then to 320 gives false.
                if (ev.getY() > touchStartY) {
                    isMovingUp = false;
                } else if (ev.getY() < touchStartY) {
                    isMovingUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Reported once on up, cancel or outside, and only when a listener is set.
                if (directionListener != null) {
                    directionListener.handle(isMovingUp);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


    public interface DirectionListener {
        void handle(boolean up);
    }

    /** Older form of DirectionListener; down is true when the finger moves up, scrolling the list down. */
    public interface ScrollDirectionListener extends DirectionListener {
        void onDirectionChanged(boolean down);

        @Override
        default void handle(boolean up) {
            onDirectionChanged(up);
        }
    }

    /**
     * Same as setDirectionListener; either call replaces any earlier listener.
     */
    public void setListener(ScrollDirectionListener listener) {
        setDirectionListener(listener);
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }
}
