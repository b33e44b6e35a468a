package app.download.model2;

/** An app backup archive (.dar) just written: where, which app and version, and when. */
public class BackupRecord {

    public String path;
    public String packageName;
    public String appName;
    public long size;
    public int versionCode;
    public String versionName;
    public long backupTime;
}
