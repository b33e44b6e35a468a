/*
 * Stacks a behind container, a full-size shade image and a draggable front pane, and lets the user
 * slide the pane vertically between three rest offsets: topBound above, 0 in the middle and
 * bottomBound below. ViewDragHelper moves the pane. Its callback records the offset in currentTop,
 * re-lays out the pane there and, on release, picks the rest offset to settle at, while
 * computeScroll drives the settle each frame. getStatus derives TOP, CENTER, BOTTOM or DRAG from
 * currentTop alone, and both touch interception and listener notification read it. bottomBound
 * comes from the size cached in onSizeChanged, so setAboveTopViewHeight should run after the first
 * layout.
 */
package com.obmelin.ui.widget.verticalslid;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.util.UiUtil;
import com.dorrevik.libcore.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreeStatusSlidLayout extends RelativeLayout {
    private ViewDragHelper dragHelper;
    private SlidChildLayout aboveLayout;
    private SlidChildLayout behindLayout;
    private ImageView shadeView;
    private int topViewHeight;
    private int aboveWidth;
    private int aboveHeight;
    /**
     * Offset of the pane's top edge from this layout's top: 0 is the centre, negative values move
     * it up toward topBound and positive ones move it down toward bottomBound.
     */
    private int currentTop;
    private int topBound;
    private int centerPos;
    private int bottomBound;
    /**
     * Result of the last getStatus call; notifyPosition compares it with a fresh one to spot a
     * change of rest state.
     */
    private SlidStatus status = SlidStatus.CENTER;
    private VerticalScrollListener scrollListener;
    private boolean overlay = true;
    /**
     * Holds SlidePageListener instances; notifyPosition casts each entry to that type.
     */
    private List<Object> listeners = new ArrayList<Object>();
    private float lastX;
    private float lastY;
    /**
     * Id of the pointer tracked for the intercept slop test; -1 means none is tracked.
     */
    private int activePointerId = -1;
    /**
     * Divides each bound to get the release threshold when the fling speed is zero; with 5 the
     * pane must be a fifth of the way toward a bound to snap there.
     */
    private int percentDivisor = 5;

    public static enum SlidStatus {
        DRAG, TOP, CENTER, BOTTOM;
    }

    /**
     * The snapshot screen's names for the rest states: the pane slid up to topBound is full
     * screen; the centre is the preview.
     */
    public static final class Status {
        public static final SlidStatus FULLSCREEN = SlidStatus.TOP;
        public static final SlidStatus PREVIEW = SlidStatus.CENTER;

        private Status() {
        }
    }

    /**
     * Full screen is the TOP rest state at topBound; the slide is animated through computeScroll.
     */
    public final void enterFullScreen() {
        slideToTop();
    }

    public final void exitFullScreen() {
        slideToCenter();
    }

    /** The pane offset at which the view behind is full screen. */
    public final int getFullScreenOffset() {
        return topBound;
    }


    public ThreeStatusSlidLayout(Context context) {
        super(context);
        initViews();
    }

    public ThreeStatusSlidLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThreeStatusSlidLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        centerPos = 0;
        // A sensitivity of 10 makes the helper's touch slop a tenth of the default, so short moves
        // already count as drags.
        dragHelper = ViewDragHelper.create(this, 10.0f, dragCallback);

        // Children are added in drawing order: the behind container first, then the shade, then
        // the pane last, so the pane draws on top.
        behindLayout = new SlidChildLayout(getContext());
        behindLayout.setId(R.id.id_view_behind);
        addView(behindLayout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        shadeView = new ImageView(getContext());
        shadeView.setAdjustViewBounds(true);
        shadeView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(shadeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        aboveLayout = new SlidChildLayout(getContext());
        aboveLayout.setId(R.id.id_view_above);
        addView(aboveLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setShadeImageResource(int resId) {
        shadeView.setImageResource(resId);
    }

    public ImageView getShadeView() {
        return shadeView;
    }

    /**
     * With overlay set, topBound is the visible top strip minus the screen height, less the status
     * bar height when the bar is translucent. For example, screen 1920, strip 200 and bar 60 give
     * -1780. Without overlay it is -topViewHeight. Either way the pane slides up, above centre.
     */
    public void setAboveTopViewHeight(int topViewHeight) {
        if (overlay) {
            topBound = topViewHeight - UiUtil.getScreenHeight(getContext());
            if (SystemUtils.hasTranslucentStatus()) {
                topBound -= DiguaApp.statusBarHeight;
            }
        } else {
            topBound = -topViewHeight;
        }
        this.topViewHeight = topViewHeight;

        bottomBound = aboveHeight - this.topViewHeight;
        // bottomBound ends as aboveHeight, so BOTTOM puts the pane's top edge one pane height
        // below centre. Before onSizeChanged has run, aboveHeight is 0 and BOTTOM coincides with
        // CENTER.
        bottomBound = aboveHeight;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero measured size is kept, so later size changes do not update
        // aboveWidth or aboveHeight.
        if (aboveWidth == 0) {
            aboveWidth = aboveLayout.getMeasuredWidth();
        }
        if (aboveHeight == 0) {
            aboveHeight = aboveLayout.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The pane is placed by hand at currentTop, replacing RelativeLayout's placement. Its
        // bottom is aboveHeight plus |currentTop|, e.g. height 1000 at offset -500 gives top -500
        // and bottom 1500.
        aboveLayout.layout(0, currentTop, aboveWidth, aboveHeight + getOffset());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once aboveHeight is known, the pane is remeasured exactly, taller than its cached height
        // by |topBound|; e.g. height 1000 and topBound -1780 with no padding give 2780.
        if (aboveLayout != null && aboveHeight != 0) {
            aboveLayout.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                            aboveHeight + Math.abs(topBound)
                            - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    private int getOffset() {
        return Math.abs(currentTop);
    }

    public void setVeticalScrollListener(VerticalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a settle is still running from a mid position, every event is taken, so the
        // children get nothing until the pane rests.
        if (isDragging()) {
            return true;
        }
        int action = MotionEventCompat.getActionMasked(ev);
        // The helper is fed every event, including DOWN, before the switch, so it can track the
        // gesture even when this call returns false.
        boolean interceptDrag = dragHelper.shouldInterceptTouchEvent(ev);
        boolean interceptForTap = false;

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    break;
                }

                int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (index == -1) {
                    activePointerId = -1;
                }

                if (activePointerId == -1) {
                    break;
                }
                float x = MotionEventCompat.getX(ev, index);
                final float xDiff = Math.abs(x - lastX);

                final float y = MotionEventCompat.getY(ev, index);
                final float yDiff = Math.abs(y - lastY);
                // Interception needs a mainly vertical step larger than the touch slop; the
                // current state then decides which direction may move the pane.
                if (yDiff > dragHelper.getTouchSlop() && yDiff > xDiff) {
                    // drag up if status is bottom
                    if (getStatus() == SlidStatus.BOTTOM) {
                        if (y - lastY < 0) {
                            interceptForTap = true;
                        }
                        // drag down or up
                    } else if (getStatus() == SlidStatus.CENTER) {
                        if (scrollListener != null) {
                            // A finger moving up (y decreasing) asks canDragUp, and one moving
                            // down asks canDragDown; with no listener either way is allowed.
                            interceptForTap = y - lastY < 0 ? scrollListener.canDragUp() : scrollListener.canDragDown();
                        } else {
                            interceptForTap = true;
                        }
                        // drag down if status is top
                    } else if (getStatus() == SlidStatus.TOP) {
                        if (y - lastY > 0) {
                            if (scrollListener != null) {
                                interceptForTap = scrollListener.canDragDown();
                            } else {
                                interceptForTap = true;
                            }
                        }
                    } else {
                        // In the DRAG state, between rest offsets, interception is always allowed.
                        interceptForTap = true;
                    }
                }
                // lastX and lastY move on every MOVE, so the slop test compares consecutive
                // events, not the distance from the DOWN point.
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_DOWN: {

                final int index = ev.getAction();
                // For ACTION_DOWN the pointer-index bits are zero, so this stores 0 and the first
                // pointer's position is read.
                activePointerId = index & MotionEvent.ACTION_POINTER_INDEX_MASK;

                lastX = MotionEventCompat.getX(ev, activePointerId);
                lastY = MotionEventCompat.getY(ev, activePointerId);

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Only the last position is cleared; activePointerId keeps its value until the
                // next DOWN overwrites it.
                lastX = 0;
                lastY = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going down or up makes this layout take the gesture at once.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
        }

        // Both the helper and the state check must agree before the children lose the gesture.
        return interceptDrag && interceptForTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Events that arrive while settling are not fed to the helper. The event is always
            // consumed, so the rest of the gesture comes here.
            if (!isDragging()) {
                dragHelper.processTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public int getScreenHeight() {
        return this.getResources().getDisplayMetrics().heightPixels;
    }


    public int getScreenWidth() {
        return this.getResources().getDisplayMetrics().widthPixels;
    }


    public FrameLayout getAboveLayout() {
        return aboveLayout;
    }


    public FrameLayout getBehindLayout() {
        return behindLayout;
    }


    public void setAboveView(View v) {
        aboveLayout.removeAllViews();
        aboveLayout.addView(v);
    }


    public void setBehindView(View v) {
        behindLayout.removeAllViews();
        behindLayout.addView(v);
    }


    /**
     * Any child may be captured, but each callback below ignores children other than the pane.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (releasedChild != aboveLayout) {
                return;
            }
            // A downward fling goes to BOTTOM only if the pane is already below centre; otherwise
            // it stops at CENTER. An upward fling mirrors this toward TOP, so one fling never
            // skips the centre.
            if (yvel > 0) {
                if (currentTop > 0) {
                    slideToBottom();
                } else {
                    slideToCenter();
                }
                return;
            } else if (yvel < 0) {
                if (currentTop < 0) {
                    slideToTop();
                } else {
                    slideToCenter();
                }
                return;
            }
            // At zero speed the thresholds are a fifth of each bound: bottomBound 1000 gives 200
            // and topBound -1780 gives -356. So an offset of 250 settles at BOTTOM and -100
            // settles at CENTER.
            if (currentTop >= bottomBound / percentDivisor) {
                slideToBottom();
            } else if (currentTop <= topBound / percentDivisor) {
                slideToTop();
            } else {
                slideToCenter();
            }

        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView != aboveLayout) {
                return;
            }

            // The raw offset is reported to listeners before it is clamped into
            // topBound..bottomBound.
            currentTop = top;
            notifyPosition(currentTop);

            if (currentTop < topBound) {
                currentTop = topBound;
            } else if (currentTop > bottomBound) {
                currentTop = bottomBound;
            }
            if (aboveLayout != null) {
                // The pane is re-laid out directly because its bottom edge depends on the new
                // offset.
                aboveLayout.layout(0, currentTop, aboveWidth, aboveHeight + getOffset());
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (child != aboveLayout) return 0;
            // Clamping uses the cached currentTop plus dy, not the proposed top, and returns the
            // bound itself when the move would pass it.
            if (currentTop + dy < topBound) {
                return topBound;
            } else if (currentTop + dy > bottomBound) {
                return bottomBound;
            } else {
                return top;
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat vertical moves as drags when deciding whether
            // to intercept.
            return aboveHeight;
        }

    };


    public int getChangPercent() {
        // 100 divided by percentDivisor, i.e. 20: the percentage of a bound the pane must cross to
        // snap there on a zero-speed release.
        return 100 / percentDivisor;
    }


    public SlidStatus getStatus() {
        // Checked in the order TOP, CENTER, BOTTOM, and any other offset is DRAG; each call also
        // overwrites the cached status field.
        if (currentTop == topBound) {
            status = SlidStatus.TOP;
        } else if (currentTop == centerPos) {
            status = SlidStatus.CENTER;
        } else if (currentTop == bottomBound) {
            status = SlidStatus.BOTTOM;
        } else {
            status = SlidStatus.DRAG;
        }
        return status;
    }

    private boolean isDragging() {
        // continueSettling(true) also advances the settle by one step, so this check moves the
        // animation as a side effect.
        return getStatus() == SlidStatus.DRAG
                && dragHelper.continueSettling(true);
    }

    @Override
    public void computeScroll() {
        // Each frame steps the settle started by a slideTo method and schedules another frame
        // until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public final void slideToTop() {
        // smoothSlideViewTo returns false when the pane is already at the target, and then no
        // frame is scheduled.
        if (dragHelper.smoothSlideViewTo(aboveLayout, 0, topBound)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public final void slideToCenter() {
        if (dragHelper.smoothSlideViewTo(aboveLayout, 0, centerPos)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public final void slideToBottom() {
        if (dragHelper.smoothSlideViewTo(aboveLayout, 0, bottomBound)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    private void notifyPosition(int top) {
        if (!listeners.isEmpty()) {
            // Position callbacks fire only at or below centre; fromTop is read from the status
            // cached before this move.
            if (top >= 0) {
                // fromTop: the slide started from the TOP rest state.
                for (Object item : listeners) {
                    ((SlidePageListener) item).onSlidePosition(top, status == SlidStatus.TOP);
                }
            }

            SlidStatus oldStatus = status;
            // getStatus refreshes status, so status here is the new state; onSlideTop or
            // onSlideBottom fires only on the move that first reaches that offset.
            if (oldStatus != getStatus() && status == SlidStatus.TOP) {
                for (Object item : listeners) {
                    ((SlidePageListener) item).onSlideTop();
                }
                return;

            } else if (oldStatus != getStatus() && status == SlidStatus.CENTER) {
                for (Object item : listeners) {
                }
                return;
            } else if (oldStatus != getStatus() && status == SlidStatus.BOTTOM) {
                for (Object item : listeners) {
                    ((SlidePageListener) item).onSlideBottom();
                }
                return;
            }
        }

    }

    /** Adds a listener told of the pane's position and of its reaching the top or bottom. */
    public void setSlidePageListener(SlidePageListener listener) {
        // Listeners are only ever added, and the same one added twice is called twice.
        listeners.add(listener);
    }


    public long getAnimationDuration() {
        return 5000;
    }

}
