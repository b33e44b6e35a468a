/*
 * Slides a CoordinatorLayout child down off-screen while a vertical nested scroll moves content
 * one way and slides it back when the scroll reverses. onStartNestedScroll accepts only purely
 * vertical scrolls, so only those reach onNestedScroll. The shared visible flag records the
 * current state, so each direction change starts one animation instead of one per scroll event.
 */
package com.obmelin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class InputViewBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Starts true because the child begins unshifted. Only onNestedScroll changes it.
     */
    public boolean visible = true;

    public InputViewBehavior() {
    }

    public InputViewBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        // An exact equality check, so an axes mask that combines vertical and horizontal is
        // rejected.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Small movements are ignored. For example, dyConsumed of 6 or -9 pixels changes nothing,
        // while 10 or -10 can toggle the child.
        if (Math.abs(dyConsumed) < 10){
            return;
        }
        if (dyConsumed > 0) {
            if (visible){
                visible = false;
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
                // Moves the child by its height plus its bottom margin so it clears the bottom
                // edge entirely. For example, a height of 120 plus a margin of 16 gives a
                // translationY of 136.
                child.animate().translationY(child.getHeight() + lp.bottomMargin).setInterpolator(new LinearInterpolator()).start();
            }
        } else if (dyConsumed < 0) {
            if (!visible){
                visible = true;
                // Returning to 0 undoes the hide offset, whatever height and margin were used.
                child.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
            }
        }
    }
}
