package com.obmelin.mgmt.packages;

import android.content.Context;

import app.ui.AppUtils;

/** Whether a package, or one exact version of it, is installed on the device. */
public final class InstalledPackages {

    private InstalledPackages() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    public static boolean isVersionInstalled(Context context, String packageName, long versionCode) {
        return isInstalled(context, packageName)
                && AppUtils.getInstalledVersionCode(context, packageName) == versionCode;
    }
}
