/*
 * Passes each scroll position change of a ScrollView to one listener, after ScrollView has handled
 * it. The listener receives this view and the new and old offsets, and no call is made while it is
 * null.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    public OnScrollChangedListener scrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        if (scrollChangedListener != null)
            scrollChangedListener.onScrollChanged2(this, x, y, oldX, oldY);
    }

    /**
     * One listener at a time; a new one replaces the old, and null turns reports off.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the scroll view
     */
    public interface OnScrollChangedListener {
        void onScrollChanged2(ScrollView view, int x, int y, int oldX, int oldY);
    }
}
