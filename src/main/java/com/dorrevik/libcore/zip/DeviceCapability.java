package com.dorrevik.libcore.zip;

import android.os.Build;

/** What this device's Android version supports. */
public class DeviceCapability {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** In-app stream playback needs Froyo or later. */
    public static boolean isStreamSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** A translucent status bar came with KitKat. */
    public static boolean isTranslucentStatusSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** View drag and drop came with Honeycomb. */
    public static boolean supportsDrag() {
        return isHoneycombOrLater();
    }

    /** The NDS emulator needs Gingerbread or later. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Icons of an uninstalled APK load from its ApplicationInfo on Froyo or later. */
    public static boolean supportsArchiveIconLoading() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /** No device model is blocked. */
    public static boolean isBlocked() {
        return false;
    }
}
