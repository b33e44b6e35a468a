package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view whose scroll offset override only delegates, which widens access to the protected
 * framework method.
 */
public class DGListView extends ListView {
    public DGListView(Context context) {
        super(context);
    }

    public DGListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DGListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /** Saved scroll position to restore once the data arrives; -1 when there is none. */
    private int lastPosition = -1;

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int position) {
        lastPosition = position;
    }

    public android.widget.ListView getListView() {
        return this;
    }

    /** How many of the adapter's rows are not on screen now. */
    public int getInvisibleItemCount() {
        int visible = getChildCount() == 0 ? 0 : getLastVisiblePosition() - getFirstVisiblePosition() + 1;
        return Math.max(0, getCount() - visible);
    }
}
