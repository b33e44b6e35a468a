package com.obmelin.util;

import com.obmelin.DiguaApp;

import app.ui.PreferenceUtil;

/**
 * Settings of the activities' floating window (the customer-service float menu), kept in the app
 * preferences.
 */
public final class ActivityWindowSettings {

    public static final String KEY_SHOW_FLOAT_MENU = "KEY_SHOW_FLOAT_MENU";

    private ActivityWindowSettings() {
    }

    /** Whether the float menu is shown; closing it turns this off. */
    public static void setShowFloatMenu(boolean show) {
        PreferenceUtil.getInstance(DiguaApp.instance).putBoolean(KEY_SHOW_FLOAT_MENU, show);
    }
}
