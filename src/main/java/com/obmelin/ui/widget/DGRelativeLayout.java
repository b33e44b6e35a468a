package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.util.UiUtil;

/**
 * Relative layout that stores its context and copies DiguaApp.density into a static scale field.
 */
public class DGRelativeLayout extends RelativeLayout {
    public Context context;

    /** Horizontal and vertical scale against the 480x800 design screen (UiUtil), set at construction. */
    public float scalX;
    public float scalY;
    public float density;
    public float scaledDensity;
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;
    /** Current display width in pixels (follows the orientation). */
    public int widthPixels;
    /** The context the view was built with; children are created from it (under each name subclasses use). */
    public Context viewContext;
    public Context ctx;
    public Context layoutContext;
    /** Portrait screen size in pixels (width is the short side). */
    public int width;
    public int height;
    public int viewWidth;
    /** Width in pixels of the 480px design screen that text sizes are given for. */
    public float designWidth;

    /** Reads the screen scale factors the layout code sizes its children with. */
    protected void initScale(Context context) {
        viewContext = context;
        scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
        scalY = UiUtil.getScalY(context);
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        screenWidth = UiUtil.getScreenWidth(context);
        screenHeight = UiUtil.getScreenHeight(context);
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        ctx = context;
        layoutContext = context;
        width = screenWidth;
        height = screenHeight;
        viewWidth = screenWidth;
        designWidth = 480;
    }

    /** Design pixels scaled by the horizontal factor, truncated. */
    public int getIntForScalX(int value) {
        return (int) (value * scalX);
    }

    /** Design pixels scaled by the horizontal factor, rounded (used for margins). */
    public int getDensityScalX(int value) {
        return Math.round(value * scalX);
    }

    /** Design pixels scaled by the vertical factor, truncated. */
    public int getIntForScalY(int value) {
        return (int) (value * scalY);
    }

    /** Design pixels scaled by the vertical factor. */
    public int scaleVertical(int value) {
        return (int) (value * scalY);
    }

    /** Density-independent pixels to pixels. */
    public int toPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    /** A colour resource's value. */
    protected int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    public int getColorValue(int colorRes) {
        return getColor(colorRes);
    }
    /**
     * Static and shared by all instances, so every new instance overwrites it with the current
     * DiguaApp.density.
     */
    public static float scale;

    public DGRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initScale(context);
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
        initScale(context);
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
        initScale(context);
        scale = DiguaApp.density;
        float scaledDensity = DiguaApp.scaledDensity;
        int screenWidth = DiguaApp.screenWidth;
        int screenHeight = DiguaApp.screenHeight;
        float xdpi = DiguaApp.xdpi;
        int densityDpi = DiguaApp.densityDpi;
    }
}
