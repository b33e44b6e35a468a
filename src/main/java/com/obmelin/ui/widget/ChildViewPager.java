/*
 * ViewPager that takes every touch away from its children, decides on each move whether its parent
 * may intercept, and turns a gesture that never passed the paging slop into a single-tap callback
 * instead of a page drag. Because onInterceptTouchEvent always returns true, all events reach
 * onTouchEvent. That method records the down and last points, updates hasMoved on each move, and
 * on up either reports a tap or hands the event to ViewPager. Tap listeners come either as
 * OnSingleTouchListener or as the older TapListener, which is wrapped.
 */
package com.obmelin.ui.widget;


import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;

public class ChildViewPager extends ViewPager {

    public PointF downPoint = new PointF();
    public PointF lastPoint = new PointF();
    public boolean hasMoved = false;

    /**
     * Paging touch slop in pixels, scaled for the display.
     */
    public int touchSlop;

    public OnSingleTouchListener singleTouchListener;

    public ChildViewPager(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledPagingTouchSlop();
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            lastPoint.x = ev.getX();
            lastPoint.y = ev.getY();
            hasMoved = false;
            // Claims the gesture from its start so no parent intercepts before movement is judged.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();
            float dx = x - lastPoint.x;
            float dy = y - lastPoint.y;
            float totalDx = x - downPoint.x;
            float totalDy = y - downPoint.y;

            // Each step is judged alone: dx=5, dy=12 is mostly vertical, so the parent may
            // intercept; a tie keeps the parent out.
            if (Math.abs(dx) >= Math.abs(dy)) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }

            // Any step or total delta past the slop marks movement; with slop 16, a total dx of 20
            // sets hasMoved even if each step was small.
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop || Math.abs(totalDx) > touchSlop || Math.abs(totalDy) > touchSlop) {
                hasMoved = true;
            }
            lastPoint.x = x;
            lastPoint.y = y;
        }
        // An up with no movement is consumed here and never reaches ViewPager, and true is
        // returned even when no listener is set.
        if (ev.getAction() == MotionEvent.ACTION_UP && !hasMoved) {
            if(singleTouchListener != null){
                singleTouchListener.onSingleTap();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting means child views never receive touch events.
        return true;
    }

    public interface OnSingleTouchListener{
        void onSingleTap();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener l){
        singleTouchListener = l;
    }

    /** The older form of OnSingleTouchListener, told of a single tap on a page. */
    public interface TapListener {
        void onTap();
    }

    /**
     * A null listener clears the tap callback; otherwise onSingleTap forwards to onTap.
     */
    public void setListener(final TapListener listener) {
        setOnSingleTouchListener(listener == null ? null : new OnSingleTouchListener() {
            @Override
            public void onSingleTap() {
                listener.onTap();
            }
        });
    }
}
