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

    public abstract DownloadInfo createTask(DownloadManager downloadManager);

    public abstract DownloadInfo createTaskFromEmulator(DownloadManager downloadManager, EmulatorTO emulatorTO);
}
