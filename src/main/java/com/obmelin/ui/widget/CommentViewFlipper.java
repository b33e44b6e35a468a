/*
 * A vertical LinearLayout that shows up to visibleCount rows from a FlipperAdapter and shifts them
 * by one item every flipInterval milliseconds with row animations. updateFlipping is the single
 * gate: rotation runs only while the window is visible, start() has been called, the screen is on,
 * and the adapter has more items than visible rows. A BroadcastReceiver tracks screen-off and
 * unlock while the view is attached. A Handler message loop performs each later flip and
 * reschedules itself while flipping is true. Rows are reused by passing the existing child back to
 * adapter.getView.
 */
package com.obmelin.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obmelin.R;

public class CommentViewFlipper extends LinearLayout {

    private FlipperAdapter adapter;
    private int itemCount;
    /**
     * Interval in milliseconds. The XML constructor raises any value below 1850 to 1850.
     */
    private int flipInterval = 1850;
    private Animation lastOneAnimation;
    private Animation commonAnimation;
    private Animation alphaUpAnimation;
    private Animation alphaDownAnimation;
    /**
     * Adapter index shown in the first row. It is incremented after each flip and wrapped to 0
     * once it reaches the item count.
     */
    private int currentPosition;
    private boolean autoFlip = false;
    /**
     * Whether the message loop is running. updateFlipping acts only when the computed gate differs
     * from this value.
     */
    private boolean flipping = false;
    private boolean started = false;
    private boolean windowVisible = false;
    /**
     * Assumed on until a screen-off broadcast arrives.
     */
    private boolean screenOn = true;
    /**
     * Number of rows created. It is also the threshold that itemCount must exceed before flipping
     * starts.
     */
    private int visibleCount = 5;

    public interface FlipperAdapter {
        /**
         * How many views in this view flipper
         *
         * @return how many views
         */
        int getCount();

        /**
         * Get's current view
         *
         * @param convertView
         *            View, maybe null
         * @param position
         *            current item's position
         * @return item's view
         */
        View getView(View convertView, int position);
    }

    public CommentViewFlipper(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public CommentViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommentViewFlipper);
        // Reads the styled attributes by index: 0 is the interval, 1 is autoFlip and 2 is
        // visibleCount. For example, an interval of 1000 is raised to 1850.
        flipInterval = a.getInt(0, 1850);
        if (flipInterval < 1850) {
            flipInterval = 1850;
        }
        autoFlip = a.getBoolean(1, false);
        visibleCount = a.getInt(2, 5);
        a.recycle();
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on every attach and unregistered on every detach, so registrations stay
        // paired.
        getContext().registerReceiver(screenReceiver, filter);
        // start() only sets the started flag. Flipping still waits until the window becomes
        // visible.
        if (autoFlip) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing windowVisible first makes the gate false, so updateFlipping stops the loop and
        // cancels animations.
        windowVisible = false;

        getContext().unregisterReceiver(screenReceiver);
        updateFlipping(true);
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateFlipping(windowVisible);
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Screen-off stops flipping. USER_PRESENT, sent after unlock, resumes it, and passing
            // false makes the first repositioning happen without animation.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                updateFlipping(true);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                updateFlipping(false);
            }
        }
    };


    public final void setAdapter(FlipperAdapter adapter) {

        // Null and the already-set adapter are ignored. Setting the same adapter again therefore
        // does not re-read its count.
        if (adapter == null || adapter == this.adapter) {
            return;
        }
        this.adapter = adapter;
        this.currentPosition = 0;
        if (this.adapter != null) {
            this.itemCount = this.adapter.getCount();
            // Because the children were just removed, getChildAt(i) returns null for each i below.
            // The adapter must therefore create every row view here.
            this.removeAllViews();
            for (int i = 0; i < this.itemCount; i++) {
                // Creates min(itemCount, visibleCount) rows. For example, 8 items with 5 visible
                // rows gives 5 rows.
                if (i == this.visibleCount) {
                    break;
                }
                View originView = this.getChildAt(i);
                View tmpView = this.adapter.getView(originView, i);
                this.addView(tmpView, i);
            }
        }
        // The new item count may start or stop flipping.
        updateFlipping(true);
    }

    public final void start() {
        started = true;
        updateFlipping(true);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CommentViewFlipper.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CommentViewFlipper.class.getName());
    }

    private void updateFlipping(boolean dy) {
        // With 5 rows, 5 items never flip, while 6 items do once the other three conditions hold.
        boolean start = windowVisible && started && screenOn && this.itemCount > this.visibleCount;
        if (start != flipping) {
            if (start) {
                // The first flip happens immediately using the current position, then
                // currentPosition advances. The handler performs each later flip after
                // flipInterval.
                flipToPosition(currentPosition++, dy);
                Message msg = flipHandler.obtainMessage(messageWhat);
                flipHandler.sendMessageDelayed(msg, flipInterval);
            } else {
                flipHandler.removeMessages(messageWhat);
                // The animations stay null until the first animated flip, so there is nothing to
                // cancel before that.
                if (lastOneAnimation != null && commonAnimation != null) {
                    lastOneAnimation.cancel();
                    commonAnimation.cancel();
                }
            }
            flipping = start;
        }
    }

    private final int messageWhat = 1;
    /**
     * A Handler created without a looper uses the looper of the thread constructing the view. Each
     * message flips once and queues the next.
     */
    private final Handler flipHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            if (msg.what == messageWhat) {
                // The flag check ends the loop once updateFlipping has switched flipping off.
                if (flipping) {
                    flipToPosition(currentPosition++, true);
                    sendMessageDelayed(obtainMessage(messageWhat), flipInterval);
                }
            }
        }
    };

    /**
     * The flipping parameter shadows the field and here means "animate this repositioning".
     */
    private void flipToPosition(int position, boolean flipping) {
        if (flipping) {
            // All four animations are loaded together on the first animated call and reused
            // afterwards.
            if (lastOneAnimation == null || commonAnimation == null) {
                lastOneAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.commentview_lastone_anim);
                commonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.commentview_common_anim);
                alphaUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.commentview_alpha_up_anim);
                alphaDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.commentview_alpha_down_anim);
            }
        }
        int count = this.getChildCount();
        int viewPosition;
        View originView;
        View tmpView;
        for (int i = 0; i < count; i++) {
            originView = getChildAt(i);
            originView.clearAnimation();
            // Row i shows item position + i, wrapped once. For example, with 7 items, position 5
            // and 5 rows, the rows show items 5, 6, 0, 1 and 2.
            viewPosition = position + i;
            if (viewPosition >= this.adapter.getCount()) {
                viewPosition -= this.adapter.getCount();
            }
            tmpView = this.adapter.getView(originView, viewPosition);
            if (flipping) {
                // The last row gets the lastOne animation, row 1 alphaDown and row 2 alphaUp. Row
                // 0 and any rows between 3 and the last get the common animation.
                if (i == (count - 1)) {
                    tmpView.setAnimation(lastOneAnimation);
                } else if (i == 1) {
                    tmpView.setAnimation(alphaDownAnimation);
                } else if (i == 2) {
                    tmpView.setAnimation(alphaUpAnimation);
                } else {
                    tmpView.setAnimation(commonAnimation);
                }
                tmpView.setVisibility(View.VISIBLE);
            } else if (i == (count - 1)) {
                tmpView.setVisibility(View.INVISIBLE);
            }
            tmpView.invalidate();
        }

        if (flipping) {
            // Each animation is reset and started now, so all rows animate in step.
            lastOneAnimation.reset();
            commonAnimation.reset();
            alphaDownAnimation.reset();
            alphaUpAnimation.reset();
            alphaDownAnimation.startNow();
            alphaUpAnimation.startNow();
            commonAnimation.startNow();
            lastOneAnimation.startNow();
        }
        // to next
        if (currentPosition >= this.adapter.getCount()) {
            currentPosition = 0;
        }
    }

}
