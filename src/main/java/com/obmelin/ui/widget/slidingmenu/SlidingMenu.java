/*
 * Two-layer sliding menu: behindView holds the menu, and aboveView, a CustomViewAbove, holds the
 * content set through setContent. A ViewDragHelper moves aboveView horizontally between 0 and
 * maxOffset, which is 60 percent of the measured width, and getMenuState reads the menu state back
 * from aboveView's left edge. Touches go first to onInterceptTouchEvent, which steals horizontal
 * drags in a direction that can open or close the menu, and then to onTouchEvent, which feeds the
 * helper. The callback picks open or closed on release, and computeScroll drives the slide while
 * updateOffset scales the content and fades the menu.
 */
package com.obmelin.ui.widget.slidingmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.LeftMenu;
import com.dorrevik.libcore.util.SystemUtils;

/**
 * Slidingmenu
 * 
 */
public class SlidingMenu extends RelativeLayout {

    /**
     * Measured size of behindView, taken in onSizeChanged and used for the layout bounds of both
     * children.
     */
    private int                       contentWidth;
    private int                       contentHeight;

    /**
     * Left edge of aboveView when the menu is fully open; 0 means fully closed.
     */
    private int                       maxOffset;

    private ViewPager                 viewPager;

    private CustomViewAbove           aboveView;
    private FrameLayout               behindView;

    private ViewDragHelper            dragHelper;

    /**
     * Current left offset of aboveView. It is kept between 0 and maxOffset, and onLayout uses it
     * to place aboveView.
     */
    private int                       currentOffset;

    private LeftMenu                  leftMenu;

    /**
     * Last result of getMenuState, which overwrites it on every call.
     */
    private int                       state             = MenuState.STATE_CLOSED;

    private float                     lastMotionX;
    private float                     lastMotionY;
    private int                       activePointerId   = INVALID_POINTER;

    private static final int          INVALID_POINTER   = -1;

    private MenuListener              listener;

    public SlidingMenu(Context context) {
        super(context);
        initMenu();
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMenu();
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMenu();
    }

    // drag event callback
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View capturedChild, int id) {
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left,
                int dx) {
            // The bound is checked on currentOffset plus dx, not on left. With maxOffset 600,
            // currentOffset 590 and dx 20, the sum of 610 gives 600; inside the range, left is
            // returned as is.
            int _left = left;

            if (currentOffset + dx < 0) {
                _left = 0;
            } else if (currentOffset + dx > maxOffset) {
                _left = maxOffset;
            }
            return _left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper count horizontal movement past its touch slop as a
            // drag.
            return contentWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float horizontalVelocity,
                float verticalVelocity) {
            super.onViewReleased(releasedChild, horizontalVelocity,
                    verticalVelocity);
            // Any rightward fling opens the menu and any leftward fling closes it; with no
            // horizontal velocity, the position decides. With maxOffset 600, content released past
            // 180 opens the menu, while the menu layer must be past 420.
            if (horizontalVelocity > 0) {
                openMenu();
            } else if (horizontalVelocity < 0) {
                closeMenu();
            } else {
                if (releasedChild == aboveView) {
                    if (currentOffset > maxOffset * 0.3) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (releasedChild == behindView) {
                    if (currentOffset > maxOffset * 0.7) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else {
                    closeMenu();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                int dx, int dy) {
            // For aboveView, left is the offset itself. For behindView, its left is added to the
            // offset, and fixOffset then clamps the result.
            if (changedView == aboveView) {
                currentOffset = left;
            } else {
                currentOffset += left;
            }

            fixOffset();

            updateOffset(currentOffset);

            if (changedView == behindView) {
                // The menu layer is put back at the origin and the content is moved instead, so
                // dragging the menu slides the content.
                behindView.layout(0, 0, contentWidth, contentHeight);
                aboveView.layout(currentOffset, 0, currentOffset
                        + contentWidth, contentHeight);
            }
        }

    };

    /**
     * init slidingmenu
     */
    private void initMenu() {
        // create a view drag helper
        dragHelper = ViewDragHelper.create(this, dragCallback);

        // set background
        this.setBackgroundResource(R.drawable.menu_background);

        // behind left menu view
        behindView = new FrameLayout(this.getContext());
        LayoutParams behindViewParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added first, so aboveView, added next, is drawn over it.
        this.addView(behindView, behindViewParams);

        // above center view
        aboveView = new CustomViewAbove(this.getContext());
        LayoutParams aboveViewParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(aboveView, aboveViewParams);

        // CustomViewAbove calls back into this menu from its touch handlers, so the link is set
        // right after creation.
        aboveView.setSlidingMenu(this);
    }

    /**
     * setcontent
     * 
     * @param view
     */
    public final void setContent(View view) {
        // Any earlier content is removed, so aboveView holds one child at a time.
        aboveView.removeAllViews();
        aboveView.addView(view);
    }

    /**
     * update left menu view width
     */
    private void updateLeftMenuWidth() {
        if (leftMenu == null) {
            return;
        }
        FrameLayout.LayoutParams leftMenuParams = (FrameLayout.LayoutParams) leftMenu.getLayoutParams();
        // The menu is made as wide as maxOffset plus 30 percent of the rest: a width of 1000 and a
        // maxOffset of 600 give 600 + 120 = 720.
        int w = this.getWidth() - maxOffset;
        leftMenuParams.width = (int) (maxOffset + w * 0.3f);
        leftMenuParams.height = LayoutParams.MATCH_PARENT;
        leftMenu.setLayoutParams(leftMenuParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The sizes come from behindView's measured size rather than from w and h. maxOffset is
        // then 60 percent of the width, for example 648 for a width of 1080.
        contentWidth = behindView.getMeasuredWidth();
        contentHeight = behindView.getMeasuredHeight();

        maxOffset = (int) (contentWidth * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // RelativeLayout's placement is overridden so that aboveView sits shifted right by
        // currentOffset.
        behindView.layout(0, 0, contentWidth, contentHeight);
        aboveView.layout(currentOffset, 0, currentOffset + contentWidth,
                contentHeight);

        if (changed) {
            // Only runs on a real layout change; it skips an unset leftMenu, and otherwise
            // requires it attached inside a FrameLayout.
            updateLeftMenuWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The helper sees every event so it can follow the gesture, but its answer counts only
            // together with canIntercept.
            boolean interceptivity = dragHelper.shouldInterceptTouchEvent(event);
            boolean canIntercept = false;
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                
                // The action index is stored as the tracked id and then used directly as an index
                // to read the coordinates.
                int index = MotionEventCompat.getActionIndex(event);
                activePointerId = index;

                lastMotionX = MotionEventCompat.getX(event, activePointerId);
                lastMotionY = MotionEventCompat.getY(event, activePointerId);

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId != INVALID_POINTER) {
                    int activePointerIndex = MotionEventCompat.findPointerIndex(event,
                            activePointerId);

                    // The tracked pointer is no longer in this event, so tracking stops until the
                    // next down event.
                    if (activePointerIndex == -1) {
                        activePointerId = INVALID_POINTER;
                        break;
                    }

                    if (activePointerId != INVALID_POINTER) {
                        final float x = MotionEventCompat.getX(event, activePointerIndex);
                        final float dx = x - lastMotionX;
                        final float xDiff = Math.abs(dx);

                        final float y = MotionEventCompat.getY(event, activePointerIndex);
                        final float yDiff = Math.abs(y - lastMotionY);

                        // Needs a horizontal move beyond the touch slop that is also larger than
                        // the vertical move. With a slop of 16, dx 30 and dy 10, canIntercept(30)
                        // decides.
                        if (xDiff > dragHelper.getTouchSlop() && xDiff > yDiff) {
                            boolean moveable = canIntercept(dx);
                            if (moveable) {
                                lastMotionX = x;
                                lastMotionY = y;
                                canIntercept = true;
                                break;
                            }
                        }
                        // Reached when the move is too small, too vertical or in the wrong
                        // direction. The helper is aborted so that it does not capture the view.
                        dragHelper.abort();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // Like up and cancel, it clears the stored touch position.
            case MotionEvent.ACTION_OUTSIDE: {
                lastMotionX = 0f;
                lastMotionY = 0f;
                break;
            }
            // When the tracked finger lifts, tracking moves to pointer
            // index 0, or to 1 if index 0 lifted.
            case MotionEvent.ACTION_POINTER_UP: {
                int index = MotionEventCompat.getActionIndex(event);
                int id = MotionEventCompat.getPointerId(event, index);
                if (id == activePointerId) {
                    int newPointerIndex = index != 0 ? 0 : 1;

                    lastMotionX = MotionEventCompat.getX(event, newPointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }
            }
            }
            // Both the helper and the direction check must agree before this layout takes the
            // gesture from its children.
            if (interceptivity && canIntercept) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any exception falls through to false, which leaves the event with the children.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * can intercept or not
     * 
     * @param dx
     * @return
     */
    private boolean canIntercept(float dx) {
        boolean intercept = false;
        // An open menu takes only leftward drags, which close it. A moving menu counts as not
        // open, so it takes rightward drags; with a ViewPager those count only on its first page,
        // which leaves swipes on other pages to the pager.
        if (isMenuOpen()) {
            intercept = dx < 0;
        } else {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 0) {
                    intercept = dx > 0;
                }
            } else {

                intercept = dx > 0;
            }
        }
        return intercept;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Every event goes to the helper, and returning true keeps the rest of the gesture
            // coming here; an exception returns false instead.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * fix position
     */
    private void fixOffset() {

        // Clamps the offset to the range 0 to maxOffset: -5 becomes 0, and 650 with a maxOffset of
        // 600 becomes 600.
        if (currentOffset < 0) {
            currentOffset = 0;
        } else if (currentOffset > maxOffset) {
            currentOffset = maxOffset;
        }
    }

    /**
     * update
     * 
     * @param offset
     */
    private void updateOffset(int offset) {
        // Scaling and fading run only while a listener is set.
        if (listener != null) {

            // At an offset of 300 out of 600 the fraction is 0.5, so the content is scaled to 0.85
            // and the menu alpha is 0.5. Fully open gives a scale of 0.7 and an alpha of 1.
            float percentage = (float) offset / (float) maxOffset;
            float shrink = percentage * 0.3f;
            float scale = (1.0f - shrink);

            com.nineoldandroids.view.ViewHelper.setScaleX(aboveView, scale);
            com.nineoldandroids.view.ViewHelper.setScaleY(aboveView, scale);
            com.nineoldandroids.view.ViewHelper.setAlpha(behindView, percentage);

            // getMenuState refreshes state, so the checks below see the new state. The menu layer
            // is disabled on reaching closed, enabled on reaching open, and left alone while
            // moving.
            int oldState = state;
            if (oldState != getMenuState()) {
                if (state == MenuState.STATE_CLOSED) {
                    behindView.setEnabled(false);
                } else if (state == MenuState.STATE_OPEN) {
                    behindView.setEnabled(true);
                }
            }

        }
    }

    @Override
    public void computeScroll() {
        // Keeps the slide started by smoothSlideViewTo going: each step moves the view through the
        // callback and schedules another frame until the view settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 获取menu状态
     * 
     * @return
     */
    public final int getMenuState() {
        // Only the exact edges count: 0 is closed, maxOffset is open, and anything between is
        // moving.
        int left = aboveView.getLeft();
        if (left == 0) {
            state = MenuState.STATE_CLOSED;
        } else if (left == maxOffset) {
            state = MenuState.STATE_OPEN;
        } else {
            state = MenuState.STATE_MOVING;
        }
        return state;
    }

    /**
     * open menu
     */
    public final void openMenu() {
        // A true result means the view has to move, so a frame is posted to start the
        // computeScroll loop.
        boolean k = dragHelper.smoothSlideViewTo(aboveView, maxOffset, 0);
        if (k)
            ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * close menu
     */
    /** Closes the menu so the content shows. */
    public final void showContent() {
        closeMenu();
    }

    public final void closeMenu() {
        closeMenuWithAnimation(true);
    }

    private void closeMenuWithAnimation(boolean animation) {
        if (animation) {
            if (dragHelper.smoothSlideViewTo(aboveView, 0, 0))
                ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // The instant path skips the helper callbacks, so currentOffset is not changed here;
            // onConfigurationChanged resets it first, because the next onLayout places the content
            // at currentOffset. updateOffset(0) restores full scale and zero menu alpha.
            aboveView.layout(0, 0, contentWidth, contentHeight);
            updateOffset(0);
        }
    }

    /**
     * is menu open
     * @return
     */
    public final boolean isMenuOpen() {
        return getMenuState() == MenuState.STATE_OPEN;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        super.fitSystemWindows(insets);
        int left = insets.left;
        int right = insets.right;
        int top = insets.top;
        int bottom = insets.bottom;
        // The menu layer always gets the insets as padding, but the content gets them only with a
        // translucent status bar. Returning true marks the insets as consumed.
        behindView.setPadding(left, top, right, bottom);
        if (SystemUtils.hasTranslucentStatus()) {
            aboveView.setPadding(left, top, right, bottom);
        }
        return true;
    }

    public static final class MenuState {
        public static final int           STATE_MOVING      = 1;
        // the menu is open state
        public static final int           STATE_OPEN        = 2;
        // the menu is closed state
        public static final int           STATE_CLOSED      = 3;

        private static final int[]        STATES            = new int[] { STATE_MOVING, STATE_OPEN, STATE_CLOSED };

        protected MenuState() {
        }
    }

    public interface MenuListener {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The menu width is recomputed for the new size. An open menu is closed at once, with
        // currentOffset reset first so that the next layout keeps it closed.
        updateLeftMenuWidth();

        if (isMenuOpen()) {
            currentOffset = 0;
            closeMenuWithAnimation(false);
        }
    }

}
