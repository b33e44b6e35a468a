/*
 * Passes the window insets on to LinearLayout's usual handling with the top inset zeroed, so only
 * the side and bottom insets become padding.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FitWindowsLinearLayout extends LinearLayout {

    public FitWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowsLinearLayout(Context context) {
        super(context);
    }
    
    @Override
    public boolean fitSystemWindows(Rect insets) {
    	// This writes into the caller's Rect, not a copy.
    	insets.top = 0;
        return super.fitSystemWindows(insets);
    }

}
