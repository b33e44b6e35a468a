package com.obmelin.util.googleinstaller;

/**
 * One Google package to install. State: -2 another version installed and not downloaded, -1 not
 * downloaded, 0 downloading, 1 downloaded (to install), 2 installed.
 */
public class InstallItem {

    private String packageName;
    private String desc;
    private long size;
    private int versionCode;
    private ApkDownloadInfo downloadInfo;
    private int state = -1;
    private int downloadStatus;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public ApkDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(ApkDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The system DownloadManager's status of the item's download. */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        return packageName + " v" + versionCode + " state=" + state;
    }
}
