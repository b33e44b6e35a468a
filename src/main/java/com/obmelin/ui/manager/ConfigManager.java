/*
 * Static holder for the current screen orientation and the activity's requested orientation. init
 * casts its context to Activity, so it needs an Activity. The stored orientation changes only when
 * updateConfig runs again, and isConfigPort and isConfigLand compare against that stored value.
 */
package com.obmelin.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * the config manager , use for adjust layout <br/>
 * 
 */
public abstract class ConfigManager {

    private static int config;

    private static int mRequestedOrientation;

    public static void init(Context context) {
        updateConfig(context);

        mRequestedOrientation = ((Activity) context).getRequestedOrientation();
    }

    public static void updateConfig(Context context) {
        config = context.getResources().getConfiguration().orientation;
    }

    public static int getRequestedOrientation() {
        return mRequestedOrientation;
    }

    public static int getConfig() {
        return config;
    }

    public static boolean isConfigPort() {
        return config == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isConfigLand() {
        return config == Configuration.ORIENTATION_LANDSCAPE;
    }
}
