package com.obmelin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obmelin.to.InstallType;

/**
 * Network state, the external storage root and how this app is installed.
 */
public final class NetHelpers {

    private NetHelpers() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasConnectedNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The access point name of the mobile connection (for example "cmwap"), "" when unknown. */
    public static String getMobileNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        String apn = info == null ? null : info.getExtraInfo();
        return apn == null ? "" : apn;
    }

    /** The external storage root, or null when it is not mounted. */
    public static String getExternalStorageRootPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static InstallType getAppType(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return InstallType.SYSTEM_UPDATED;
        }
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return InstallType.SYSTEM;
        }
        if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            return InstallType.EXTERNAL;
        }
        return InstallType.USER;
    }
}
