/*
 * Keeps a static per-path use count so that files still in use are not deleted. deleteIfUnused
 * checks the count, and release lowers it and drops the entry when it reaches zero.
 */
package app.backup.task;

import app.download.model2.DownloadRecord;
import app.ui.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUsageTracker {
    /**
     * Keys are absolute paths, because deleteIfUnused looks up File.getAbsolutePath(); a path with
     * no entry counts as unused. The HashMap is not synchronized.
     */
    public static final HashMap<String, AtomicInteger> usageCounts = new HashMap<String, AtomicInteger>();
    public static List<DownloadRecord> cachedEntries;

    /**
     * Deletes the file unless it is still in use; returns {@code false} if it is in use.
     */
    public static boolean deleteIfUnused(final File f) {
        final String path = f.getAbsolutePath();
        final boolean inUse = usageCounts.containsKey(path)
                && usageCounts.get(path).intValue() > 0;
        if (inUse) {
            return false;
        }
        FileUtil.deleteFile(f);
        return true;
    }

    public static final void release(final String path) {
        if (usageCounts.containsKey(path)) {
            final AtomicInteger count = usageCounts.get(path);
            // E.g. a count of 2 becomes 1 and stays; a second release takes it to 0 and removes
            // the key.
            if (count.decrementAndGet() <= 0) {
                usageCounts.remove(path);
            }
        }
    }
}
