/*
 * A ScrollView that ignores focus requests from its children and reports to a listener when the
 * view is scrolled within 32 dp of the bottom of its content.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.obmelin.DiguaApp;

public class NoChildFocusScrollView extends ScrollView {

    private OnScrollBottomListener listener;

    public NoChildFocusScrollView(Context context) {
        super(context);
    }

    public NoChildFocusScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoChildFocusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skipping the superclass keeps ScrollView from scrolling to the child that gains focus, so
     * the scroll position stays where it is.
     */
    @Override
    public void requestChildFocus(final View child, final View focused) {
        // NO SUPER CALL HERE
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // For example, with a height of 800 px, a scroll range of 2000 px and 32 dp equal to 64
        // px, the listener fires once top reaches 1136. It fires on every scroll change inside
        // that zone, not just once.
        if (getHeight() + top + DiguaApp.dpToPx(getContext(), 32) >= computeVerticalScrollRange()) {
            if (listener != null) {
                listener.onScrollBottom();
            }
        }
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    public static interface OnScrollBottomListener {
        void onScrollBottom();
    }

    /**
     * Only one listener is kept. Passing null stops the bottom callbacks.
     */
    public final void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.listener = listener;
    }

}
