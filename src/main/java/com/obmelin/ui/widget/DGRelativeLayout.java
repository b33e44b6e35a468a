package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;

/**
 * Relative layout that stores its context and copies DiguaApp.density into a static scale field.
 */
public class DGRelativeLayout extends RelativeLayout {
    public Context context;
    /**
     * Static and shared by all instances, so every new instance overwrites it with the current
     * DiguaApp.density.
     */
    public static float scale;

    public DGRelativeLayout(Context context) {
        super(context);
        this.context = context;
        scale = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }

    public DGRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scale = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }

    public DGRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scale = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }
}
