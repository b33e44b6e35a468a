package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obmelin.DiguaApp;

/**
 * Linear layout that stores the creating context; the DiguaApp reads in each constructor land in
 * locals and change no state.
 */
public class DGLinearLayout extends LinearLayout {
    public Context context;

    public DGLinearLayout(Context context) {
        super(context);
        this.context = context;
        float density = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }

    public DGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        float density = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }

    /**
     * The defStyleAttr argument is not passed to super, so a default style given here is never
     * applied.
     */
    public DGLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        float density = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }
}
