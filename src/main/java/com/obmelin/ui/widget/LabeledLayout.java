package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon followed by a label, laid out as one button.
 */
public class LabeledLayout extends LinearLayout {
    public ImageView iconView;
    public TextView labelView;

    public LabeledLayout(Context context) {
        this(context, null);
    }

    public LabeledLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView);
        labelView = new TextView(context);
        addView(labelView);
    }

    public void setIconLayoutParams(LinearLayout.LayoutParams params) {
        iconView.setLayoutParams(params);
    }

    public void setTextColor(int color) {
        labelView.setTextColor(color);
    }

    /** Size in sp, as TextView.setTextSize. */
    public void setTextSize(float size) {
        labelView.setTextSize(size);
    }
}
