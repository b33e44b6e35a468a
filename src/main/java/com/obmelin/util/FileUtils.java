package com.obmelin.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import app.ui.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * File and folder helpers of the older code: the app's folders on external storage, free space,
 * deleting and the download file of a game package. Where app.ui.FileUtil already does the work it
 * is handed on to.
 */
public final class FileUtils {

    private FileUtils() {
    }

    // ---- folders -------------------------------------------------------------------------------

    private static File appDir(Context context, String name) {
        File root = context.getExternalFilesDir("");
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "digua/" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDownloadDir(Context context) {
        return FileUtil.getDownsDir(context);
    }

    /** The app's folder on external storage that holds its own data files (the device id file). */
    public static File getDataDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "digua/data");
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getFfshareDir(Context context) {
        return appDir(context, "ffshare");
    }

    /** Files received over free-flow sharing go to the share folder. */
    public static File getReceiveDir(Context context) {
        return getFfshareDir(context);
    }

    public static String getBackupDirPath(Context context) {
        return getStoragePath(context) + "/digua/backup";
    }

    public static File getBackupDir(Context context) {
        return ensureDir(getBackupDirPath(context));
    }

    public static File getApkDir(Context context) {
        return appDir(context, "apk");
    }

    public static File getExtractDir(Context context) {
        return appDir(context, "extract");
    }

    /** The list of paths extracted while installing the data pack of a package. */
    public static File getTempApkFile(Context context, String packageName) {
        return new File(appDir(context, "temp"), packageName + ".lst");
    }

    /** The record of the data files a data pack wrote for a package. */
    public static File getDownloadRecordFile(Context context, String packageName) {
        return new File(appDir(context, "downdat"), packageName + ".dat");
    }

    public static boolean hasAppData(Context context, String packageName) {
        return getDownloadRecordFile(context, packageName).exists();
    }

    /** The root of the primary external storage. */
    public static String getStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A folder on a secondary storage (a removable card) with room for the given size, or null
     * when there is none.
     */
    public static String getExternalInstallPath(Context context, long size) {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return null;
        }
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir != null && (dir.exists() || dir.mkdirs()) && getAvailableSpace(dir) > size) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    public static File ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean mkdirs(String path) {
        return path != null && ensureDir(path).isDirectory();
    }

    // ---- game files ----------------------------------------------------------------------------

    /**
     * The file a game package is downloaded to (named type_resource_package.extension; emulators
     * and ROMs have their own places), found in whichever storage root holds it.
     */
    public static File getDownloadFile(Context context, String url, Long resourceType, Long resourceId,
            Long packageId, Long version, String title, String extension) {
        return FileUtil.getCachedFile(context, url, resourceType, resourceId, packageId, title, extension);
    }

    public static File getEmulatorFile(Context context, String url, Long resourceType, Long resourceId,
            Long packageId, Long version, String title, String extension) {
        return getDownloadFile(context, url, resourceType, resourceId, packageId, version, title, extension);
    }

    /** The apk the installer can read: the file itself, or the apk inside a data pack. */
    public static File getInstallableCopy(Context context, File file) {
        if (isApk(file.getName())) {
            return file;
        }
        File apk = FileUtil.extractApkFromZip(context, file);
        return apk == null ? file : apk;
    }

    public static File extractApk(Context context, File file) {
        return FileUtil.extractApkFromZip(context, file);
    }

    // ---- names and types -----------------------------------------------------------------------

    public static boolean isApk(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".apk");
    }

    public static String getMimeType(String path) {
        return FileUtil.getMimeType(path);
    }

    /** The extension with its dot (".apk"), "" when the name has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot) : "";
    }

    public static String getPath(Context context, Uri uri) {
        return FileUtil.getPathFromUri(context, uri);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Whether the path can be read directly (not only through the storage access framework). */
    public static boolean hasFileDirectAccess(String path) {
        File file = new File(path);
        return file.exists() ? file.canRead() : file.getParentFile() != null && file.getParentFile().canWrite();
    }

    // ---- sizes ---------------------------------------------------------------------------------

    public static long getTotalSpace(File file) {
        return FileUtil.getTotalSpace(file);
    }

    public static long getAvailableSpace(File file) {
        return FileUtil.getAvailableSpace(file);
    }

    public static long getUsedSpace(File file) {
        return getTotalSpace(file) - getAvailableSpace(file);
    }

    public static long getFreeSpace(File file) {
        StatFs stat = new StatFs(file.getPath());
        return stat.getAvailableBytes();
    }

    public static boolean hasEnoughSpace(Context context, long size) {
        return FileUtil.hasEnoughSpace(context, size);
    }

    public static long getFileSize(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException("no such file: " + file);
        }
        return file.length();
    }

    public static long getDirSize(File dir) {
        return FileUtil.getDirectorySize(dir);
    }

    /** MD5 of the file's content in hex. */
    public static String computeFileHash(Context context, File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            return com.obmelin.util.FileUtil.getMd5Digest(is, file.length());
        } finally {
            is.close();
        }
    }

    // ---- copy and delete -----------------------------------------------------------------------

    public static void copyAsset(Context context, String path, String fileName) {
        FileUtil.copyAsset(context, path, fileName);
    }

    public static void deleteFile(File file) {
        FileUtil.deleteFile(file);
    }

    public static void delete(File file) {
        FileUtil.deleteFile(file);
    }

    public static void deleteRecursively(File file) {
        FileUtil.deleteFile(file);
    }

    public static void deleteDir(File dir) {
        FileUtil.deleteFile(dir);
    }
}
