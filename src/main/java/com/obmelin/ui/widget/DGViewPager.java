/*
 * Catches IllegalArgumentException thrown from ViewPager touch handling, prints its stack trace
 * and returns false, so the event counts as unconsumed.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获 ViewPager 触摸处理中抛出的 IllegalArgumentException
 * */
public class DGViewPager extends ViewPager {

    public DGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DGViewPager(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false here leaves the gesture with the children instead of the pager.
        return false;
    }
}
