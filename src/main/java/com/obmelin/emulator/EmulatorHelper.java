package com.obmelin.emulator;

import com.obmelin.data.to.EmulatorTO;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;

/**
 * One emulator (by resource type): builds the download of the emulator app itself, or of the app
 * an emulator game names, and tells whether it is being installed.
 */
public abstract class EmulatorHelper {

    public final long resTypeId;
    private boolean installing;

    public EmulatorHelper(long resTypeId) {
        this.resTypeId = resTypeId;
    }

    public boolean isInstalling() {
        return installing;
    }

    public void setInstalling(boolean installing) {
        this.installing = installing;
    }

    /** The resource type id the emulator's views pass on when they launch a game. */
    public long getTimestamp() {
        return resTypeId;
    }

    /** The download task of this emulator's app, or null when none is queued. */
    public DownloadInfo findDownloadTask(DownloadManager downloadManager) {
        String url = EmulatorUtils.getDownloadUrl(resTypeId);
        return url == null ? null : downloadManager.findByUrl(url);
    }

    public abstract DownloadInfo createTask(DownloadManager downloadManager);

    public abstract DownloadInfo createTaskFromEmulator(DownloadManager downloadManager, EmulatorTO emulatorTO);
}
