/*
 * Holds process-wide state for the app: the application context captured at startup, a cache
 * directory on external storage, and two static flags with static accessors. On low memory it asks
 * the bitmap manager to release memory.
 */
package com.obmelin.system;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.obmelin.ui.manager.BitmapManager;

import java.io.File;

public class DiguaApplication extends Application {
    private static Context context;
    private static String needRefreshPackageName = null;
    private static boolean hideUpgradableAdapter = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context accessor returns null until this line has run.
        context = getApplicationContext();
    }

    @Override
    public void onLowMemory() {
        BitmapManager.getInstance().releaseMemory();
    }

    public static Context getDiguaApplicationContext() {
        return context;
    }

    public static File getDiguaCacheDir() {
        File dir = Environment.getExternalStorageDirectory();
        // The directory is only described here, not created, so it must exist before anything is
        // written into it.
        return new File(dir, "digua/cache");
    }

    public static void setNeedRefreshPackageName(String needRefreshPackageName) {
        DiguaApplication.needRefreshPackageName = needRefreshPackageName;
    }

    public static String getNeedRefreshPackageName() {
        return needRefreshPackageName;
    }

    public static void setHideUpgradableAdapter(boolean hideUpgradableAdapter) {
        DiguaApplication.hideUpgradableAdapter = hideUpgradableAdapter;
    }

    public static boolean isHideUpgradableAdapter() {
        return hideUpgradableAdapter;
    }

}
