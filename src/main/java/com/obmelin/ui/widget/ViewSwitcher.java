/*
 * Cycles through the items of a ViewFactory using a small, fixed set of child views. The child
 * being shown is rebound to the current item on each flip. A Handler message repeats every
 * flipInterval milliseconds while running. running follows windowVisible && wantsRunning, and
 * updateFlipping recomputes it on attach, detach, window visibility changes and screen broadcasts;
 * the receiver for those broadcasts is registered only while attached. currentIndex picks the
 * child as position modulo the child count, and currentPosition holds the item as position modulo
 * the item count. A factory must be set, through setFactory, setOnActionListener or
 * setViewAdapter, before anything is shown.
 */
package com.obmelin.ui.widget;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class ViewSwitcher extends FrameLayout {
    /**
     * Delay in milliseconds between automatic flips.
     */
    private int flipInterval = 4000;

    private boolean autoStart = false;

    private boolean running = false;

    /**
     * What the caller asked for; the actual flipping also needs the window to be visible.
     */
    private boolean wantsRunning = true;

    private boolean windowVisible = false;

    private boolean animateOnChange = true;

    private boolean empty = true;

    private int currentIndex = 0;

    private int currentPosition = 0;

    private Animation inAnimation;

    private Animation outAnimation;

    private ViewFactory factory;

    private final int flipMessage = 1;

    /**
     * Each handled message shows the next item and schedules one more, so at most one flip is
     * pending. updateFlipping clears it with removeMessages.
     */
    private final Handler flipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != flipMessage || !running) {
                return;
            }

            showNext();

            sendMessageDelayed(obtainMessage(flipMessage), flipInterval);
        }
    };

    public ViewSwitcher(Context context) {
        super(context);
    }

    public ViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewSwitcher(Context context, AttributeSet attrs, int defStyle, int resource) {
        super(context, attrs, defStyle, resource);
    }

    /**
     * Registers for screen-off and user-present broadcasts for as long as the view is attached;
     * onDetachedFromWindow unregisters.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, screenFilter);

        if (autoStart) {
            startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // windowVisible is cleared before updateFlipping, so flipping stops and pending flip
        // messages are dropped once the view is detached.
        windowVisible = false;
        getContext().unregisterReceiver(screenReceiver);
        updateFlipping(true);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        windowVisible = visibility == View.VISIBLE;
        updateFlipping(false);
    }

    /**
     * Each call adds two more children built by the new factory, on top of any existing ones; the
     * switcher alternates between them.
     */
    public void setFactory(ViewFactory factory) {
        this.factory = factory;
        createAndAddView();
        createAndAddView();
    }

    private View createAndAddView() {

        View view = factory.makeView();
        // Keeps layout params the factory already set; otherwise the child fills the width and
        // wraps its height.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addView(view, lp);

        return view;
    }

    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    private void startFlipping() {
        wantsRunning = true;
        updateFlipping(true);
    }

    /**
     * Shows one child and hides the others; with no items all children are hidden. Example: 2
     * children, 5 items, whichChild 6 gives child 0 bound to item 1.
     */
    private void showChild(int whichChild, boolean animate) {
        if (factory == null) {
            return;
        }

        int adapterCount = factory.getCount();
        if (adapterCount <= 0) {
            hideAllChildren();
            return;
        }

        int childCount = getChildCount();
        currentIndex = whichChild % childCount;

        int virtualChild = whichChild % adapterCount;

        // make sure the current index is visible
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == currentIndex) {
                factory.updateView(child, virtualChild);

                if (animate && inAnimation != null) {
                    child.startAnimation(inAnimation);
                }
                child.setVisibility(View.VISIBLE);
                empty = false;
            } else {
                // Only a child that was visible gets the out animation; a hidden child still
                // carrying the in animation has it cleared.
                if (animate && outAnimation != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(outAnimation);
                } else if (child.getAnimation() == inAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }

        currentPosition = virtualChild;
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    private void hideAllChildren() {
        // Hide all children
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = getChildAt(i);
            v.setVisibility(View.GONE);
        }
    }

    public final void stopFlipping() {
        running = false;
        startFlipping();
    }

    /**
     * The first child is shown and later ones start hidden. Inserting at or before the shown child
     * moves the display on by one.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        if (this.getChildCount() == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }

        if (index >= 0 && currentIndex >= index) {
            setDisplayedChild(currentIndex + 1);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentIndex = 0;
        empty = true;
    }

    @Override
    public void removeView(View view) {
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    /**
     * Keeps currentIndex within range after a removal, and rebinds the same slot when the removed
     * child was the one shown.
     */
    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        final int childCount = getChildCount();

        if (childCount == 0) {
            currentIndex = 0;
            empty = true;
        } else if (currentIndex >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (currentIndex == index) {
            setDisplayedChild(currentIndex);
        }
    }

    /**
     * The in-layout removals reuse the index bookkeeping of removeView and removeViews.
     */
    @Override
    public void removeViewInLayout(View view) {
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            currentIndex = 0;
            empty = true;
        } else if (currentIndex >= start && currentIndex < start + count) {
            setDisplayedChild(currentIndex);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Reports this class name to accessibility services.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ViewSwitcher.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ViewSwitcher.class.getName());
    }

    /**
     * Acts only when the computed state differs from running. Starting shows the current child,
     * animated only when fromUser is true, and schedules the first flip.
     */
    private void updateFlipping(boolean fromUser) {
        final boolean start = windowVisible && wantsRunning;
        if (start != running) {
            // Flush from any previous flipping
            flipHandler.removeMessages(flipMessage);

            if (start) {
                showChild(currentIndex, fromUser);
                // Prepare next cycle
                Message msg = flipHandler.obtainMessage(flipMessage);
                flipHandler.sendMessageDelayed(msg, flipInterval);
            }
            running = start;
        }
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Advances by item position, not child index; showChild wraps it. Item 4 of 5 becomes 5, which
     * is item 0.
     */
    public final void showNext() {
        setDisplayedChild(currentPosition + 1);
    }

    /**
     * Animates unless the switcher is still empty and animateOnChange is off; animateOnChange
     * starts out true.
     */
    public void setDisplayedChild(int child) {
        showChild(child, !empty || animateOnChange);
    }

    BroadcastReceiver screenReceiver = new ModuleBroadcastReceiver();

    /**
     * Screen off and user present both recompute the flipping state from the current flags.
     */
    private class ModuleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                updateFlipping(true);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                updateFlipping(false);
            }
        }
    }

    /** Starts cycling through the items, showing the current one right away. */
    public void start() {
        showChild(currentPosition, false);
        startFlipping();
    }

    /** Rebinds the shown child after the items changed. */
    public void notifyDataChanged() {
        showChild(currentPosition, false);
    }

    public void setEnterAnimation(Animation animation) {
        setInAnimation(animation);
    }

    public void setExitAnimation(Animation animation) {
        setOutAnimation(animation);
    }

    /**
     * Adapts the listener to a ViewFactory, so this replaces setFactory and also adds two
     * children.
     */
    public void setOnActionListener(final OnActionListener listener) {
        setFactory(new ViewFactory() {
            public View makeView() {
                return listener.createView();
            }

            public void updateView(View view, int position) {
                listener.bindView(view, position);
            }

            public int getCount() {
                return listener.getItemCount();
            }
        });
    }

    public void setViewAdapter(final ViewAdapter adapter) {
        setFactory(new ViewFactory() {
            public View makeView() {
                return adapter.createView();
            }

            public void updateView(View view, int position) {
                adapter.bindView(view, position);
            }

            public int getCount() {
                return adapter.getCount();
            }
        });
    }

    public interface OnActionListener {
        int getItemCount();

        View createView();

        void bindView(View view, int position);
    }

    public interface ViewAdapter {
        View createView();

        int getCount();

        void bindView(View view, int position);
    }

    /**
     * Source of the switcher's views and items: makeView is called for each child created,
     * updateView whenever a child is shown, and getCount on each show.
     */
    public interface ViewFactory {
        /**
         * Creates a new {@link android.view.View} to be added to the switcher.
         */
        public View makeView();

        /**
         * Updates the given {@link android.view.View} to show the item at the given position.
         */
        public void updateView(View view, int position);

        public int getCount();
    }
}
