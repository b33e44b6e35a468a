/*
 * A LinearLayout that applies system window insets as its parent class does, but with the top
 * inset dropped.
 */
package com.meiqia.meiqiasdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FitWindowsLinearLayout extends LinearLayout {
    public FitWindowsLinearLayout(Context context) {
        super(context);
    }

    public FitWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 改写父类的方法
     * 这里是关键，将top值设为了0。顶部就不会出现空白了
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        System.out.println("FitWindowsLinearLayout insets=" + insets);
        // Zeroed before super, so only left, right and bottom insets are applied; this edits the
        // caller's Rect in place.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
