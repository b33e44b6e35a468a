package com.obmelin.util;

import android.util.DisplayMetrics;

import com.obmelin.DiguaApp;

/**
 * Screen figures that the older views size themselves by (DiguaApp.screenWidth, screenHeight,
 * density), read from the display.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /** Reads the current display into DiguaApp's screen fields (they follow rotation). */
    public static void init() {
        DisplayMetrics metrics = DiguaApp.instance.getResources().getDisplayMetrics();
        DiguaApp.screenWidth = metrics.widthPixels;
        DiguaApp.screenHeight = metrics.heightPixels;
        DiguaApp.density = metrics.density;
    }
}
