/*
 * A header that shows a result count through a string resource. Hiding it hides only its inner
 * container.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;

public class SearchCountHeader extends DGFrameLayout {
    public Context context;
    public View rootView;
    public View contentView;
    public TextView countText;

    public SearchCountHeader(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SearchCountHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.search_count_header, this);
        contentView = rootView.findViewById(R.id.container);
        countText = (TextView) rootView.findViewById(R.id.count);
    }

    /**
     * The count fills the string resource's format argument through Context.getString.
     */
    public void setCount(int count) {
        countText.setText(context.getString(R.string.search_count_header_count_text_text, count));
    }

    /**
     * Only the inner container changes, so the FrameLayout's own visibility is never changed
     * through this method.
     */
    @Override
    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }
}
