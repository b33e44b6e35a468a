/*
 * Inflates the footer layout into itself and keeps its text view for setting text from a string or
 * a resource id. Clicks anywhere on the footer go to the listener passed to
 * setFooterClickListener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class WelfareModuleFooter extends RelativeLayout {
    private TextView textView;

    public WelfareModuleFooter(Context context) {
        this(context, null);
    }

    public WelfareModuleFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_welfare_module_footer, this);
        // The inflated layout must contain this id, or the setText calls fail on a null view.
        textView = (TextView) findViewById(R.id.welfare_foot_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setFooterClickListener(View.OnClickListener l) {
        this.setOnClickListener(l);
    }
}
