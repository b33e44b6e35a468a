package com.obmelin.util;

import android.content.Context;

/** Update ignoring: the version the user chose to ignore per package, as ManageAppAdapter stores it. */
public final class AppInstallUtils {

    private AppInstallUtils() {
    }

    /** True when this exact version was ignored for the package ("ignore_update_apps" preferences). */
    public static boolean isVersionIgnored(Context context, String packageName, long versionCode) {
        return context.getSharedPreferences("ignore_update_apps", Context.MODE_PRIVATE)
                .getInt(packageName, -1) == versionCode;
    }
}
