package com.obmelin.util.googleinstaller;

/** Downloads the APKs of GoogleInstallService's items and tells their state. */
public interface Installer {

    /** Queues the APK's download. */
    void startDownload(ApkDownloadInfo info);

    /** The downloader's status of the APK's download, or -1 when it holds none. */
    int getDownloadStatus(ApkDownloadInfo info);

    /** -1 not downloaded, 0 downloading, 1 downloaded and ready to install. */
    int getItemState(ApkDownloadInfo info);
}
