/*
 * Download-task factory for the GBA emulator type. createTask queues the emulator APK, and
 * createTaskFromEmulator queues a game from an EmulatorTO. Both log a statistics request first,
 * then call DownloadManager.addGbaTask.
 */
package com.obmelin.emulator;

import com.obmelin.DiguaApp;
import com.obmelin.constant.EmulatorPaths;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;

public final class GbaEmulator extends EmulatorHelper {

    public GbaEmulator(long resTypeId) {
        super(resTypeId);
    }

    @Override
    public DownloadInfo createTask(DownloadManager downloadManager) {
        DiguaApp.getInstance().getStatistics()
        .logRequest(ApiRequests.getBaseUrlThree().toString(), -1L, -1L);
        return downloadManager.addGbaTask("https://cdn.emulator.example/android/mnq/emulator_gba.apk",
                resTypeId, 0L, 0L, -1L, EmulatorPaths.gbaName,
                "http://cdn.emulator.example/android/mnq/emulator_gba_icon.png", "com.fastemulator.gba");
    }

    @Override
    public DownloadInfo createTaskFromEmulator(DownloadManager downloadManager,
            EmulatorTO emulatorTO) {
        DiguaApp.getInstance().getStatistics()
        .logRequest(ApiRequests.getBaseUrlThree().toString(), emulatorTO.getId(), resTypeId);
        return downloadManager.addGbaTask(emulatorTO.getUrl(), resTypeId, emulatorTO.getId(),
                0L, -1L, emulatorTO.getName(), emulatorTO.getIcon(), null);
    }

}
