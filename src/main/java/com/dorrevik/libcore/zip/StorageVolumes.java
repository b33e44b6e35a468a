package com.dorrevik.libcore.zip;

import android.app.ActivityManager;
import android.content.Context;

import app.storage.PathConfig;

import java.io.File;
import java.util.List;

/** The storage volumes (primary shared storage first) and the device's free memory. */
public class StorageVolumes {

    public static List<String> getVolumePaths(Context context) {
        return PathConfig.getStorageRoots(context);
    }

    public static File getRootDir(Context context) {
        return PathConfig.getStorageRoot(context);
    }

    public static File getStorageDir(Context context) {
        return getRootDir(context);
    }

    public static File getExternalRoot(Context context) {
        return getRootDir(context);
    }

    public static File getExternalStorageDir(Context context) {
        return getRootDir(context);
    }

    /** Free RAM in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
