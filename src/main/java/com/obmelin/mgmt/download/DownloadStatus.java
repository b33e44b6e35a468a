package com.obmelin.mgmt.download;

/** What the download code asks of the device: network, clock, and clearing a task's notification. */
public interface DownloadStatus {

    boolean isNetworkAvailable();

    long currentTime();

    /** Cancels the notification shown under this id (a task's name hash). */
    void forgetKey(int key);
}
