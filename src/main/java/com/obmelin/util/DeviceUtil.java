package com.obmelin.util;

import android.os.SystemClock;

import app.ui.DownloadHelper;
import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;
import com.obmelin.adapter.image.ImageLoadUtils;

/**
 * The user's settings as the older code reads them (images, sounds, notifications, install mode),
 * stored in the app's settings preferences, plus a few device checks.
 */
public final class DeviceUtil {

    private static final String KEY_LOAD_ICON = "load_icon";
    private static final String KEY_SOUND = "is_sound";
    private static final String KEY_SOUND_URI = "notification_sound_uri";
    private static final String KEY_NOTIFY_UPGRADABLE = "is_cue_upgradetime";
    private static final String KEY_INSTALL_NOTIFY = "install_notify";
    private static final String KEY_CLEAR_NOTIFICATIONS = "clear_notifications";
    private static final String KEY_INSTALL_IN_EXTERNAL = "PREFERENCE_KEY_INSTALL_IN_EXTERNAL";

    private static final long FAST_CLICK_MS = 500L;
    private static long lastClickTime;

    private DeviceUtil() {
    }

    private static PreferenceUtil settings() {
        return DownloadHelper.getSettings();
    }

    /** Makes sure the shared image loader exists before an image is requested. */
    public static void init() {
        ImageLoadUtils.getImageLoader(DiguaApp.getInstance());
    }

    public static boolean isImageLoadEnabled() {
        return settings().getBoolean(KEY_LOAD_ICON, true);
    }

    public static void setLoadImageEnabled(boolean enabled) {
        settings().putBoolean(KEY_LOAD_ICON, enabled);
    }

    public static boolean shouldLoadImages() {
        return isImageLoadEnabled();
    }

    public static boolean getDisplayOptions() {
        return isImageLoadEnabled();
    }

    public static boolean isNotificationSoundEnabled() {
        return settings().getBoolean(KEY_SOUND, true);
    }

    /** The chosen notification sound, null for the bundled one. */
    public static String getNotificationSoundUri() {
        return settings().getString(KEY_SOUND_URI, null);
    }

    public static boolean isNotificationEnabled() {
        return settings().getBoolean(KEY_NOTIFY_UPGRADABLE, true);
    }

    public static boolean isSupported() {
        return isNotificationEnabled();
    }

    public static boolean isInstallNotifyEnabled() {
        return settings().getBoolean(KEY_INSTALL_NOTIFY, true);
    }

    public static boolean shouldClearNotifications() {
        return settings().getBoolean(KEY_CLEAR_NOTIFICATIONS, true);
    }

    public static boolean shouldDeleteApks() {
        return DownloadHelper.isAutoDeleteEnabled();
    }

    public static boolean preferSecondaryStorage() {
        return DownloadHelper.isApkSaveToExternal();
    }

    public static boolean isSilentInstall() {
        return DownloadHelper.isSilentInstallEnabled();
    }

    public static void setSilentInstall(boolean enabled) {
        DownloadHelper.setSilentInstallEnabled(enabled);
    }

    /** Root mode is silent install through su. */
    public static boolean isRootModeEnabled() {
        return isSilentInstall();
    }

    public static void setRootModeEnabled(boolean enabled) {
        setSilentInstall(enabled);
    }

    public static boolean hasRootAccess() {
        return TaskRunner.isRootAvailable();
    }

    public static boolean isInstallInExternal() {
        return settings().getInt(KEY_INSTALL_IN_EXTERNAL, -1) == 1;
    }

    public static void setInstallInExternal(boolean external) {
        settings().putInt(KEY_INSTALL_IN_EXTERNAL, external ? 1 : 0);
    }

    public static boolean isSdCardInstallPreferred() {
        return isInstallInExternal();
    }

    public static boolean isWifiConnected() {
        return NetHelpers.isWifi(DiguaApp.getInstance());
    }

    /** True when called again within half a second of the last accepted click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
