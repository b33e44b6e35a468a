/*
 * Stacks a behind container, a full-size shade image and a draggable front pane, and lets the user
 * slide the pane vertically between two rest offsets: topBound above and 0 at centre.
 * ViewDragHelper moves the pane. Its callback clamps the offset into currentTop, re-lays out the
 * pane and, on release, chooses top or centre, while computeScroll drives the settle. canDrag,
 * used both when intercepting touches and while dragging, asks the VerticalScrollListener whether
 * the content lets the pane move in a given direction. setOverlay then setAboveTopViewHeight set
 * topBound, which feeds the pane's measured height at the next measure.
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

public class TwoStatusSlidLayout extends RelativeLayout {
    private ViewDragHelper dragHelper;
    protected SlidChildLayout aboveLayout;
    private SlidChildLayout behindLayout;
    private ImageView shadeView;
    /**
     * Size the pane takes under this layout's own specs, recorded on every onMeasure before the
     * pane is remeasured taller.
     */
    protected int aboveWidth;
    protected int aboveHeight;
    /**
     * Pane offset from centre, kept within topBound..0 by onViewPositionChanged.
     */
    private int currentTop;
    private int topBound;
    private int centerPos;
    private SlidStatus status = SlidStatus.CENTER;

    private VerticalScrollListener scrollListener;


    private boolean overlay = true;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;
    /**
     * With 2, a zero-speed release snaps to TOP once the pane is past half of topBound.
     */
    private int percentDivisor = 2;

    public static enum SlidStatus {
        DRAG, TOP, CENTER, BOTTOM;
    }


    public TwoStatusSlidLayout(Context context) {
        super(context);
        initViews();
    }

    public TwoStatusSlidLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TwoStatusSlidLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    public void setOverlay(boolean overlay) {
        // Only setAboveTopViewHeight reads this, so it must be set before that call.
        this.overlay = overlay;
    }

    private void initViews() {
        centerPos = 0;
        dragHelper = ViewDragHelper.create(this, 10.0f, dragCallback);

        behindLayout = new SlidChildLayout(getContext());
        behindLayout.setId(R.id.id_view_behind);
        addView(behindLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        shadeView = new ImageView(getContext());
        shadeView.setAdjustViewBounds(true);
        shadeView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(shadeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        aboveLayout = new SlidChildLayout(getContext());
        aboveLayout.setId(R.id.id_view_behind);
        addView(aboveLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setShadeImageResource(int resId) {
        shadeView.setImageResource(resId);
    }

    public ImageView getShadeView() {
        return shadeView;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aboveLayout != null) {
            // The first measure uses this layout's own specs to learn the pane's natural size. The
            // second fixes the size exactly, adding |topBound|; e.g. 1000 with topBound -1780 and
            // no padding gives 2780.
            aboveLayout.measure(widthMeasureSpec, heightMeasureSpec);
            aboveWidth = aboveLayout.getMeasuredWidth();
            aboveHeight = aboveLayout.getMeasuredHeight();
            aboveLayout.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                            aboveHeight + Math.abs(topBound)
                            - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Added to the pane's bottom in layout, so the laid-out height is aboveHeight plus twice the
     * offset; e.g. 1000 at -500 gives 2000.
     */
    protected int getOffset() {
        return Math.abs(currentTop);
    }

    /** Older name of setAboveTopViewHeight. */
    public void setHeaderHeight(int headerHeight) {
        setAboveTopViewHeight(headerHeight);
    }

    public void setAboveTopViewHeight(int topViewHeight) {
        if (overlay) {
            // With overlay, a 200 strip on a 1920 screen gives -1720, less the status bar height
            // when the bar is translucent; without overlay topBound is minus the strip height.
            topBound = topViewHeight - UiUtil.getScreenHeight(getContext());
            if (SystemUtils.hasTranslucentStatus()) {
                topBound -= DiguaApp.statusBarHeight;
            }
        } else {
            topBound = -topViewHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The pane is placed by hand at currentTop, replacing RelativeLayout's placement.
        layoutAbove(currentTop, aboveWidth, aboveHeight + getOffset());
    }

    protected final void layoutAbove(int top, int right, int bottom) {
        // The left edge is always 0; subclasses position the pane only through this method.
        aboveLayout.layout(0, top, right, bottom);
    }

    public void setVeticalScrollListener(VerticalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While a settle is still running from a mid position, every event is taken until the pane
        // rests.
        if (isDragging()) {
            return true;
        }
        int action = MotionEventCompat.getActionMasked(ev);
        // The helper is fed every event before the switch, so it tracks the gesture even when this
        // call returns false.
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
                float dy = y - lastY;
                if (yDiff > dragHelper.getTouchSlop() && yDiff > xDiff) {
                    // dy < 0 means the finger moved up; canDrag decides from the current state and
                    // that sign.
                    interceptForTap = canDrag(dy);
                }
                // lastX and lastY move on every MOVE, so the slop test compares consecutive
                // events, not the distance from DOWN.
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
                lastX = 0;
                lastY = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger going down or up makes this layout take the gesture at once.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
        }

        new StringBuilder("interceptDrag()_").append(
                interceptDrag).append("                interceptForTap()_").append(
                        interceptForTap);
        // Both the helper and canDrag must agree before the children lose the gesture.
        return interceptDrag && interceptForTap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Events that arrive while settling are not fed to the helper; exceptions are printed
            // and swallowed, and the event is always consumed.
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


    public void setContent(View v) {
        setAboveView(v);
    }

    /** The content's scroll state decides whether a drag may move the pages. */
    public void setSlidScrollListener(final SlidScrollListener listener) {
        // Maps the content's scroll edges to pane directions: the pane may move up only when the
        // content is scrolled to its bottom, and down only when it is at its top.
        setVeticalScrollListener(new VerticalScrollListener() {
            public boolean canDragUp() {
                return listener.isScrollToBottom();
            }

            public boolean canDragDown() {
                return listener.isScrollToTop();
            }
        });
    }

    public void setAboveView(View v) {
        aboveLayout.removeAllViews();
        aboveLayout.addView(v);
    }


    public void setBehindView(View v) {
        behindLayout.removeAllViews();
        behindLayout.addView(v);
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be captured, but the callbacks below treat children other than the
            // pane separately.
            return true;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Releasing a child other than the pane sends the pane back to centre.
            if (releasedChild != aboveLayout) {
                slideToCenter();
                return;
            }
            // A release that the state rules refuse leaves the pane where it stopped, with no
            // settle.
            if (!canDrag(yvel)) {
                return;
            }
            // Any downward speed returns to centre and any upward speed goes to TOP. At zero speed
            // the half-way point decides: topBound -1780 gives -890, so -1000 goes to TOP and -600
            // goes to CENTER.
            if (yvel > 0) {
                slideToCenter();
            } else if (yvel < 0) {
                slideToTop();
            } else {
                if (currentTop < topBound / percentDivisor) {
                    slideToTop();
                } else {
                    slideToCenter();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView != aboveLayout) {
                return;
            }

            currentTop = top;
            // The offset is clamped into topBound..0 before it is reported and before the pane is
            // re-laid out.
            if (currentTop < topBound) {
                currentTop = topBound;
            } else if (currentTop > centerPos) {
                currentTop = centerPos;
            }

            notifyPosition(currentTop);
            if (aboveLayout != null) {
                layoutAbove(currentTop, aboveWidth, aboveHeight + getOffset());
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (child != aboveLayout) {
                return 0;
            }

            // Bounds are checked on currentTop plus dy, and the bound itself is returned when the
            // move would pass it.
            if (currentTop + dy < topBound) {
                return topBound;
            } else if (currentTop + dy > centerPos) {
                return centerPos;
            }
            // When canDrag refuses, the returned top is 0, the centre offset.
            if (!canDrag(dy)) {
                return 0;
            }
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return aboveHeight;
        }

    };


    /**
     * Tells whether a move with sign dy may move the pane. At CENTER the listener decides
     * (canDragUp for dy < 0, canDragDown otherwise), or the move is allowed with no listener. At
     * TOP only dy > 0 can pass. A mid-drag DRAG state always passes, and any other case returns
     * false.
     */
    private boolean canDrag(float dy) {
        // drag up if status is bottom
        if (getStatus() == SlidStatus.BOTTOM) {
            if (dy < 0) {
                return true;
            }
            // drag down or up
        } else if (getStatus() == SlidStatus.CENTER) {
            if (scrollListener != null) {
                return dy < 0 ? scrollListener.canDragUp() : scrollListener.canDragDown();
            } else {
                return true;
            }
            // drag down if status is top
        } else if (getStatus() == SlidStatus.TOP) {
            if (dy > 0) {
                // At TOP, a downward move is checked with canDragDown.
                return scrollListener != null ? scrollListener.canDragDown() : true;
            }
        } else {
            return true;
        }

        return false;

    }


    public SlidStatus getStatus() {
        // Only TOP and CENTER are rest states here; any other offset is DRAG, and each call
        // overwrites the cached status.
        if (currentTop == topBound) {
            status = SlidStatus.TOP;
        } else if (currentTop == centerPos) {
            status = SlidStatus.CENTER;
        } else {
            status = SlidStatus.DRAG;
        }
        return status;
    }

    @Override
    public void computeScroll() {
        // Each frame steps the settle started by a slideTo method and schedules another frame
        // until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private boolean isDragging() {
        // continueSettling(true) also advances the settle by one step, so this check moves the
        // animation as a side effect.
        return getStatus() == SlidStatus.DRAG
                && dragHelper.continueSettling(true);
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


    private void notifyPosition(int top) {
        if (scrollListener != null) {

            int percent = 0;
            // The share of the way to topBound: top -890 with topBound -1780 gives 50. It stays 0
            // when topBound is 0 or the pane is below centre.
            if (topBound != 0 && top <= 0) {
                percent = Math.abs(top * 100 / topBound);
            }

            SlidStatus oldStatus = status;
            // Each comparison calls getStatus, which refreshes the cached status field.
            if (oldStatus != getStatus() && status == SlidStatus.TOP) {
                return;
            } else if (oldStatus != getStatus() && status == SlidStatus.CENTER) {
                return;
            } else if (oldStatus != getStatus() && status == SlidStatus.BOTTOM) {
                return;
            }
        }

    }


    public long getAnimationDuration() {
        return 5000;
    }

}
