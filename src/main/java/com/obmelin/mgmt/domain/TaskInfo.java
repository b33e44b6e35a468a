package com.obmelin.mgmt.domain;

/**
 * A local APK (or installed app) row of the APK table. The stores fill it the way
 * LocalAppStore reads it: packageName holds the file path, hash the package name, type the
 * version code and path the version name.
 */
public class TaskInfo implements app.download.model2.Keyed, java.io.Serializable {

    private String packageName;
    private String appName;
    private long size;
    private int type;
    private String path;
    private long createdTime;
    private String iconUrl;
    private String hash;
    private String versionName;
    private String extra;
    private int status;
    private String fileHash;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getFileHash() { return fileHash; }
    public void setFileHash(String fileHash) { this.fileHash = fileHash; }

    /** The version code, which the stores keep in type. */
    public int getVersionCode() { return type; }

    /** Installed-app brief setters (InstalledAppDao): name, file size and install path. */
    public void setName(String name) { this.appName = name; }
    public void setFileSize(long fileSize) { this.size = fileSize; }
    public void setInstallPath(String installPath) { this.packageName = installPath; }

    @Override
    public String getKey() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskInfo)) return false;
        TaskInfo t = (TaskInfo) o;
        return packageName != null && packageName.equals(t.packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
