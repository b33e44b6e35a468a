/*
 * LinearLayout that implements Checkable, so a view that checks Checkable items, such as a
 * ListView in a choice mode, can mark it. setChecked stores the flag, refreshes the drawable state
 * so selectors with state_checked apply, and passes the flag to direct Checkable children. toggle
 * flips only the flag; the drawable state and the children follow on the next setChecked.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 可复选的LinearLayout
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Backing flag read by isChecked and onCreateDrawableState.
     */
    private boolean checked = false;

    /**
     * check state
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();

        int childCount = getChildCount();
        // Only direct children are updated; Checkable views nested deeper are not reached.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot leaves room in the array for state_checked.
        // mergeDrawableStates writes into that slot and would not fit otherwise.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}
