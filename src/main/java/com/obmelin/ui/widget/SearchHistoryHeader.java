/*
 * A header inflated from a layout. Visibility calls go only to its inner container, so the header
 * itself stays in place while its content hides or shows.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obmelin.R;

public class SearchHistoryHeader extends DGFrameLayout {
    public Context context;
    public View rootView;
    public View contentView;

    public SearchHistoryHeader(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SearchHistoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.search_history_header, this);
        contentView = rootView.findViewById(R.id.container);
    }

    /**
     * Calls reach only the container, whose reference initViews sets during construction; the
     * header's own visibility never changes through here.
     */
    @Override
    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }
}
