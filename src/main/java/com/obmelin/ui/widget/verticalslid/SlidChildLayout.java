package com.obmelin.ui.widget.verticalslid;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One of the stacked pages of a slid layout; it holds the page's content view.
 */
public class SlidChildLayout extends FrameLayout {
    public SlidChildLayout(Context context) {
        super(context);
    }
}
