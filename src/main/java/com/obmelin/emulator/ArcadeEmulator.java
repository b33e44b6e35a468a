package com.obmelin.emulator;

import com.obmelin.constant.EmulatorPaths;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;

/** The arcade (MAME) emulator. */
public final class ArcadeEmulator extends EmulatorHelper {

    public ArcadeEmulator(long resTypeId) {
        super(resTypeId);
    }

    @Override
    public DownloadInfo createTask(DownloadManager downloadManager) {
        return downloadManager.addArcadeTask("https://cdn.emulator.example/android/mnq/emulator_arcade.apk",
                resTypeId, 0L, 0L, -1L, EmulatorPaths.arcadeName,
                "http://cdn.emulator.example/android/mnq/emulator_arcade_icon.png", null);
    }

    @Override
    public DownloadInfo createTaskFromEmulator(DownloadManager downloadManager, EmulatorTO emulatorTO) {
        return downloadManager.addArcadeTask(emulatorTO.getUrl(), resTypeId, emulatorTO.getId(), 0L,
                -1L, emulatorTO.getName(), emulatorTO.getIcon(), null);
    }
}
