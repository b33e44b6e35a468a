/*
 * Swipe-to-refresh container that stops claiming a gesture once it turns out to be horizontal,
 * leaving it to horizontally scrolling children. Each down resets the flag and records the start
 * point; a move that travels farther sideways than the touch slop and farther sideways than
 * vertically sets the flag. From then until up or cancel every move returns false without reaching
 * the refresh logic.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public float downX, downY;
    public final int touchSlop;
    public boolean horizontalSwipe;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                horizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalSwipe) return false; // 处理横向滑动
                float moveY = ev.getY();
                float moveX = ev.getX();
                float distanceX = Math.abs(moveX - downX);
                float distanceY = Math.abs(moveY - downY);
                // E.g. with a 24 px slop, dx 30 and dy 10 counts as horizontal, while dx 30 and dy
                // 40 goes on to the normal refresh handling.
                if (distanceX > touchSlop && distanceX > distanceY) { // 横向滑动
                    horizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                horizontalSwipe = false;
                break;
            case MotionEvent.ACTION_UP:
                horizontalSwipe = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
