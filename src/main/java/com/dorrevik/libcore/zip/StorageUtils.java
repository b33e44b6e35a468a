package com.dorrevik.libcore.zip;

import android.content.Context;

import com.obmelin.util.FileUtils;

import java.io.File;

/** Storage locations; the download folder is the app's own, from FileUtils. */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static File getDownloadDir(Context context) {
        return FileUtils.getDownloadDir(context);
    }
}
