/*
 * Download-task factory for the FC emulator type. createTask queues the emulator APK itself, and
 * createTaskFromEmulator queues a game described by an EmulatorTO. Both log a statistics request
 * first, then call DownloadManager.addFcTask.
 */
package com.obmelin.emulator;

import com.obmelin.DiguaApp;
import com.obmelin.constant.EmulatorPaths;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;

public final class FcEmulator extends EmulatorHelper {

    public FcEmulator(long resTypeId) {
        super(resTypeId);
    }

    @Override
    public DownloadInfo createTask(DownloadManager downloadManager) {
        DiguaApp.getInstance().getStatistics()
                .logRequest(ApiRequests.getBaseUrlTwo().toString(), -1L, -1L);
        return downloadManager.addFcTask("https://cdn.emulator.example/android/mnq/emulator_fc.apk",
                resTypeId, 0L, 0L, -1L, EmulatorPaths.fcName,
                "http://cdn.emulator.example/android/mnq/emulator_fc_icon.png", "com.dorrevik.emulator.fc");
    }

    @Override
    public DownloadInfo createTaskFromEmulator(DownloadManager downloadManager, EmulatorTO emulatorTO) {
        DiguaApp.getInstance().getStatistics()
                .logRequest(ApiRequests.getBaseUrlTwo().toString(), emulatorTO.getId(), resTypeId);
        return downloadManager.addFcTask(emulatorTO.getUrl(), resTypeId, emulatorTO.getId(), 0L,
                -1L, emulatorTO.getName(), emulatorTO.getIcon(), null);
    }

}
