/*
 * Makes a TextView act as a check box: its checked state lives in the selected field, and a
 * checked or unchecked drawable on the left shows it. A tap flips the state through setSelected,
 * which swaps the drawable only when the state really changes. With inGroup set, a tap on a
 * checked box is ignored, so it can then be cleared only by a setSelected(false) call.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.detail.CheckedChangeListener;

import com.obmelin.R;

public class MyCheckBox extends TextView {
    public boolean selected;
    public boolean inGroup;
    public OnCheckedChangeListener checkedChangeListener;

    public interface OnCheckedChangeListener {

    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public MyCheckBox(Context context) {
        super(context);
        initView();
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setSelected(boolean select) {
        if (this.selected != select) {
            this.selected = select;
            if (selected) {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb_checked, 0, 0, 0);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb_unchecked, 0, 0, 0);
            }
            if (checkedChangeListener != null) {
                CheckedChangeListener listener = (CheckedChangeListener) checkedChangeListener;
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        this.checkedChangeListener = l;
    }

    /**
     * Called from each constructor; the starting drawable matches the field's initial value of
     * false.
     */
    public final void initView() {
        int checkBoxLeftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_9);
        setTextColor(getResources().getColor(R.color.text_gray));
        setCompoundDrawablePadding(checkBoxLeftMargin);
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb_unchecked, 0, 0, 0);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a group, a checked box stays checked when tapped.
                if (inGroup && selected)
                    return;
                setSelected(!selected);
                if (checkedChangeListener != null) {
                    CheckedChangeListener listener = (CheckedChangeListener) checkedChangeListener;
                }
            }
        });
    }

}
