/*
 * LinearLayout that computes, at construction, the width of one item when two items share the
 * short screen side after a margin on each edge.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.util.ArrayList;

public class ActionSnapView extends LinearLayout {

    public Context context;
    public int itemWidth;

    public ActionSnapView(Context context) {
        super(context);
        new ArrayList<>();
        this.context = context;
        initSizes();
    }

    public ActionSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
        this.context = context;
        initSizes();
    }

    /**
     * Reads the context field, so it must run after this.context is set, as both constructors do.
     */
    public final void initSizes(){
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.center_content_margin);
        // With screenShortSide 1080 and margin 24: (1080 - 48) / 2 = 516.
        itemWidth = (DiguaApp.screenShortSide-margin*2)/2;
        int height = 9* itemWidth /16;

    }

}
