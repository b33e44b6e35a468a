/*
 * Checks that the app's external files directory has room for a download. sharedObject hands out
 * one lazily created instance, and verifySpace compares the wanted size with free bytes from
 * StatFs, throwing InsufficientSpaceException with code 13 when space is short.
 */
package app.download2;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import app.ui.DebugFlags;

import app.storage.PathConfig;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.io.File;
import java.util.List;

public class StorageChecker {

    public static StorageChecker instance;

    public final File directory;

    public int counter = 0;

    public StorageChecker(Context context) {
        List<String> paths = PathConfig.pathList;
        // getExternalFilesDir returns null when shared storage is unavailable, and then every
        // verifySpace call throws IllegalStateException.
        this.directory = context.getExternalFilesDir("");
    }

    /** The checker all download workers share. */
    public static synchronized StorageChecker sharedObject(Context context) {
        if (instance == null) {
            instance = new StorageChecker(context);
        }
        return instance;
    }

    public final long getAvailableBytes(File file) {
        StatFs statFs = new StatFs(file.getPath());
        // Four blocks are held back as a margin, and subtracting 4L keeps the product in long.
        // Example: 1000 free blocks of 4096 bytes give 996 × 4096 = 4,079,616 bytes.
        long availableBlocks = statFs.getAvailableBlocks() - 4L;
        long blockSize = statFs.getBlockSize();
        long availableBytes = availableBlocks * blockSize;
        if (DebugFlags.DEBUG) {
            Log.i("---Download---", "available space (in bytes) in filesystem rooted at: " + file.getPath() + " is: "
                    + availableBytes);
        }
        return availableBytes;
    }

    public void verifySpace(String filePath, long fileSize) throws InsufficientSpaceException, RequestException {
        synchronized (this) {
            counter = 0;
        }

        if (DebugFlags.DEBUG) {
            Log.i("---Download---", "in verifySpace, path: " + filePath + ", length: " + fileSize);
        }

        if (filePath == null) {
            throw new IllegalArgumentException("path can't be null");
        }

        if (directory == null) {
            throw new IllegalStateException("invalid combination of  path: " + filePath);
        }

        synchronized (this) {
            // A size of 0 skips the check; the free-space read and the comparison both happen
            // under the instance lock.
            if (fileSize != 0 && this.getAvailableBytes(directory) < fileSize) {
                throw new InsufficientSpaceException(13, DiguaApp.instance.getString(R.string.dialog_no_sdcard));
            }
        }
    }
}
