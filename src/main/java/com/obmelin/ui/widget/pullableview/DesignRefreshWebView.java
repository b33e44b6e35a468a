/*
 * Makes a WebView act as a nested-scrolling child, so a coordinating parent layout can take part
 * of each vertical drag before or after the page scrolls. Each gesture opens a nested scroll on
 * down and closes it on up, cancel or a second pointer. On each move, the drag is offered to the
 * parent first, the rest scrolls the page, and any part past the top goes back to the parent.
 * Every nested-scrolling call goes through one helper created in the constructors, and two reused
 * arrays carry the parent's answers.
 */
package com.obmelin.ui.widget.pullableview;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

public class DesignRefreshWebView extends WebView implements NestedScrollingChild {
    /**
     * Y of the previous event, shifted by how far the parent moved this view, so the next delta
     * measures only the finger's travel.
     */
    public int lastTouchY;
    /**
     * Window offset the parent has given this view during the current gesture; reset on each down
     * and added to each incoming event so its coordinates stay consistent.
     */
    public int totalScrollOffset;

    public NestedScrollingChildHelper nestedScrollHelper;

    /**
     * Reused out-parameters for the dispatch calls; index 1 holds the vertical value.
     */
    public final int[] nestedScrollOffset = new int[2];
    public final int[] nestedScrollConsumed = new int[2];

    public DesignRefreshWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public DesignRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public DesignRefreshWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    public final void initNestedScrolling() {
        // The helper must exist before setNestedScrollingEnabled runs, since that override
        // delegates to it.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Fling calls pass through to the helper, which forwards them to the parent found when the
        // nested scroll started.
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean returnValue = false;
        // Separate copy handed to the WebView on moves, offset only by the parent's shifts within
        // this event.
        MotionEvent trackedEvent = MotionEvent.obtain(ev);
        final int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            totalScrollOffset = 0;
        }

        // Read before ev is offset, so y stays in the raw coordinates that lastTouchY is kept in.
        final int y = (int) ev.getY();
        ev.offsetLocation(0, totalScrollOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                // 2 = vertical scroll axis
                startNestedScroll(2);
                returnValue = super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; going from 500 to 480 gives 20.
                int deltaY = lastTouchY - y;

                if (dispatchNestedPreScroll(0, deltaY, nestedScrollConsumed, nestedScrollOffset)) {
                    // Only what the parent left scrolls the page; if it took 5 of 20, then 15
                    // remain.
                    deltaY -= nestedScrollConsumed[1];
                    trackedEvent.offsetLocation(0, nestedScrollOffset[1]);
                    totalScrollOffset += nestedScrollOffset[1];
                }

                //fetch the current scrollY representing the actual offset of the view
                int oldScrollY = getScrollY();
                lastTouchY = y - nestedScrollOffset[1];

                //find the offset we should scroll by and how much we are over (if any) of the min/max scroll offsets
                int newScrollY = Math.max(0, oldScrollY + deltaY);
                // Part of the delta the page cannot take because scrollY is clamped at 0; deltaY
                // -20 with scrollY 10 gives newScrollY 0 and leaves -10 for the parent.
                int dyUnconsumed = deltaY - (newScrollY - oldScrollY);

                //dispatch a scroll event
                if (dispatchNestedScroll(0, newScrollY - dyUnconsumed, 0, dyUnconsumed, nestedScrollOffset)) {
                    // The parent moved the view again, so the stored position shifts by the same
                    // amount.
                    lastTouchY -= nestedScrollOffset[1];
                    trackedEvent.offsetLocation(0, nestedScrollOffset[1]);
                    totalScrollOffset += nestedScrollOffset[1];
                }

                // When the parent consumed or moved anything, the page is not given this move, so
                // one drag is not applied twice.
                if (nestedScrollConsumed[1] != 0 || nestedScrollOffset[1] != 0) {
                    break;
                }

                //use the tracked event for scrolling, so the delta accounts for any movement that wasn't actually a scroll
                returnValue = super.onTouchEvent(trackedEvent);
                trackedEvent.recycle();
                break;

            case MotionEvent.ACTION_UP:
            // A second finger ends the nested scroll just as a lift does.
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                returnValue = super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                returnValue = super.onTouchEvent(ev);
                break;

            default:
                returnValue = super.onTouchEvent(ev);
                break;
        }

        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The helper stops a running nested scroll before the flag changes.
        this.nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // 0 = touch scroll type
        return nestedScrollHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll(0);
    }

    public void setCanPullDown(boolean canPullDown){
    }
}
