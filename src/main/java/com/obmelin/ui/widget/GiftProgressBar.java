/*
 * A ProgressBar that shows the share of stock still left. It can also write that share as percent
 * text into a TextView named by a styleable attribute. updateStock turns a total and a used count
 * into a percent, and setValue sets the bar and writes the text.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelin.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class GiftProgressBar extends ProgressBar {

    public int textViewId;

    public TextView textView;

    public DecimalFormat percentFormat;


    public GiftProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GiftProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GiftProgressBar);
        // Index 0 of the GiftProgressBar styleable holds the text view's id, and -1 means none.
        // The percent format is created only when an id is given, which is also the only case
        // where setValue uses it.
        textViewId = attributes.getResourceId(0, -1);

        if (-1 != textViewId) {
            percentFormat = (DecimalFormat) NumberFormat.getInstance();
            percentFormat.applyPattern("##.##%");
        }

        attributes.recycle();
    }

    public void updateStock(int total, int used) {
        int percent = 0;
        if (total != 0) {
            // The remaining share is rounded down, but any nonzero remainder shows as at least 1.
            // For example, a total of 1000 with 998 used gives 0.2, which becomes 1. A total of
            // zero gives 0.
            percent = (int) ((total - used) * 100.f / total);
            if (0 == percent && total - used != 0) {
                percent = 1;
            }
        }
        setValue(percent);
    }

    public void setValue(final int value) {
        this.setProgress(value);

        // The text view is looked up in the parent on first use and cached after that, so the bar
        // must be attached to a ViewGroup by then.
        if (null == textView && -1 != textViewId) {
            ViewGroup vg = (ViewGroup) getParent();
            View v = vg.findViewById(textViewId);
            if (null != v) {
                textView = (TextView) v;
            }
        }

        if (null != textView) {
            int max = getMax();

            // The text is value over max, formatted as a percent; with a max of 100, a value of 75
            // shows as 75%.
            textView.setText(percentFormat.format((float) value / (float) max));
        }
    }

}
