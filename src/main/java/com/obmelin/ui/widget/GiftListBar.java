/*
 * A titled bar with a "more" image and a LinearLayout container, inflated from gift_listbar.
 * Callers set the title, attach the more listener and add their own rows to container.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class GiftListBar extends LinearLayout {
    public TextView titleView;
    public ImageView moreView;
    /**
     * Starts empty; nothing in this class adds children, so rows come only from callers.
     */
    public LinearLayout container;

    public Context context;

    public GiftListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftListBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Shared by both constructors. The setters below use the cached fields, so these lookups must
     * run before any of them.
     */
    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.gift_listbar, this, true);
        titleView = (TextView) findViewById(R.id.title);
        moreView = (ImageView) findViewById(R.id.more);
        container = (LinearLayout) findViewById(R.id.container);
    }


    public void setMoreListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

}
