/*
 * Download-task factory for the NDS emulator type. createTask queues the emulator APK, and
 * createTaskFromEmulator queues a game from an EmulatorTO. Both log a statistics request first,
 * then call DownloadManager.addNdsTask.
 */
package com.obmelin.emulator;

import com.obmelin.DiguaApp;
import com.obmelin.constant.EmulatorPaths;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;

public final class NdsEmulator extends EmulatorHelper {

    public NdsEmulator(long resTypeId) {
        super(resTypeId);
    }

    @Override
    public DownloadInfo createTask(DownloadManager downloadManager) {
        DiguaApp.getInstance().getStatistics()
        .logRequest(ApiRequests.getBaseUrlFour().toString(), -1L, -1L);
        return downloadManager.addNdsTask(
                "https://cdn.emulator.example/android/mnq/emulator_nds_cn.apk", resTypeId, 0L, 0L,
                -1L, EmulatorPaths.ndsName,
                "http://cdn.emulator.example/android/mnq/emulator_nds_cn_icon.png", "com.dsemu.drasticcn");
    }

    @Override
    public DownloadInfo createTaskFromEmulator(DownloadManager downloadManager,
            EmulatorTO emulatorTO) {
        DiguaApp.getInstance().getStatistics()
        .logRequest(ApiRequests.getBaseUrlFour().toString(), emulatorTO.getId(), resTypeId);
        return downloadManager.addNdsTask(emulatorTO.getUrl(), resTypeId, emulatorTO.getId(), 0L,
                -1L, emulatorTO.getName(), emulatorTO.getIcon(), null);
    }

}
