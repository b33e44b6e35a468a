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
}
