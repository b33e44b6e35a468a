/*
 * A TextView that claims to have focus at all times, so TextView behaviour that depends on focus,
 * such as marquee scrolling, runs without real focus.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this query is overridden; real focus changes still happen as TextView handles them.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
    
}
