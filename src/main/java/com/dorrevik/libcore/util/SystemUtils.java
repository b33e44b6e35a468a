package com.dorrevik.libcore.util;

import android.os.Build;

import com.dorrevik.libcore.zip.DeviceCapability;

/** What the system offers on this device. */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** The status bar can be translucent (KitKat or later), so content may lie under it. */
    public static boolean hasTranslucentStatus() {
        return DeviceCapability.isTranslucentStatusSupported();
    }

    /** UsageStatsManager came with Lollipop. */
    public static boolean isUsageStatsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
