package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obmelin.DiguaApp;

/**
 * Frame layout that keeps the creating context for resource lookups; every constructor routes
 * through init.
 */
public class DGFrameLayout extends FrameLayout {
    public Context context;

    public DGFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public DGFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DGFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads a color from the stored context's resources; init must have run first or this.context
     * is null.
     */
    public int getColor2(int colorRes) {
        return this.context.getResources().getColor(colorRes);
    }

    /**
     * Final so subclasses cannot override a method that runs during construction. The DiguaApp
     * values read here are only assigned to locals and never kept.
     */
    public final void init(Context context) {
        this.context = context;
        float density = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }
}
