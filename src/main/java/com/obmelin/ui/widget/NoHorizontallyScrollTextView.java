/*
 * A TextView whose text is never allowed to scroll horizontally, so lines keep wrapping to the
 * view's width.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoHorizontallyScrollTextView extends TextView {

    public NoHorizontallyScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any argument, true included, is replaced with false.
     */
    @Override
    public void setHorizontallyScrolling(boolean whether) {
      super.setHorizontallyScrolling(false);
    }
    
}
