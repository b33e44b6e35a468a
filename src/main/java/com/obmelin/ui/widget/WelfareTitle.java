/*
 * A section heading for the welfare page, with a title text and a more button, both inflated from
 * its layout at construction.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 *  描述：   福利页  各种title
 */
public class WelfareTitle extends RelativeLayout {
    public TextView title;
    public TextView moreButton;

    public WelfareTitle(Context context) {
        this(context, null);
    }

    public WelfareTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welfare_title_module, this);
        title = findViewById(R.id.title);
        moreButton = findViewById(R.id.browse_more);
    }

    /**
     * The more button is made visible only here, together with its listener; passing null still
     * shows it but removes its click handling.
     */
    public void setMoreClickListener(OnClickListener listener) {
        moreButton.setVisibility(VISIBLE);
        moreButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
