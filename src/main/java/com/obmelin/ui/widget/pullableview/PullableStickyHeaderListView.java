/*
 * A StickyListHeadersListView subclass that adds no behavior of its own; its constructors pass
 * context, XML attributes and default style straight to the sticky-header list.
 */
package com.obmelin.ui.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PullableStickyHeaderListView extends StickyListHeadersListView {
    /**
     * Used when the view is built in code, without XML attributes.
     */
    public PullableStickyHeaderListView(Context context) {
        super(context);
    }

    public PullableStickyHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableStickyHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullable(boolean pullable) {
    }

}
