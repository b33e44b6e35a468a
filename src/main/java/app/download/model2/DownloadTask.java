/*
 * Queue entry identified by its string key, which getKey, toString and equals all use. The string
 * getters return empty strings for null fields, so display code needs no null checks.
 */
package app.download.model2;

import app.download.model.StorageLocation;

import java.util.ArrayList;

public class DownloadTask implements Keyed {

    public String key;
    public String url;
    public String path;
    public long size;
    public long lastModified;
    public long offset;
    public StorageLocation type;
    public int priority = -1;
    public int retryCount;
    public long startTime;
    public long endTime;
    public int state;
    public String title;
    public String label;
    public String packageName;
    /** The installed version of an app entry, which the upgrade list compares against. */
    public long versionCode;

    public ArrayList<String> tags;

    public boolean paused = false;
    public String signature;
    /** 1 when the app is backed up before it is reinstalled. */
    public int backupMode;

    /**
     * Unlike the other getters, this returns the raw value, which can be null.
     */
    public String getSignature() {
        return signature;
    }
    

    public String getLabel() {
        return label == null ? "" : label;
    }
    public String getTitle() {
        return title == null ? "" : title;
    }
    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }
    public String getPath() {
        return path == null ? "" : path;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on key. This instance's key must be non-null, or the comparison
        // throws NullPointerException.
        super.equals(obj);
        if (!(obj instanceof DownloadTask)) {
            return false;
        }
        DownloadTask t = (DownloadTask)obj;
        return key.equals(t.key);
    }

}
