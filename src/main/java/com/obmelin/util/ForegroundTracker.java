package com.obmelin.util;

import android.content.Context;

import com.obmelin.ui.BaseActivity;

/**
 * Tells whether the app is in front: pages report when they come up and when the app left the
 * screen, and the flag read by the account screens (BaseActivity.isForeground) follows.
 */
public final class ForegroundTracker {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public void onForeground() {
        BaseActivity.isForeground = true;
    }

    public void onBackground(Context context) {
        BaseActivity.isForeground = false;
    }
}
