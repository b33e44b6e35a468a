/*
 * Builds download tasks through DownloadTaskManager.createNdsGameTask for the type
 * EmulatorManager.createEmulator maps to 11. Each task is built either from a game's EmulatorTO or
 * from fixed default URL, label, icon and package values.
 */
package app.emulator;

import com.obmelin.data.to.EmulatorTO;

import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;
import emulator.paths.EmulatorPaths;

public class NdsEmulator extends BaseEmulator{

    public NdsEmulator(long resTypeId) {
        super(resTypeId);
    }

    @Override
    public DownloadInfo createTask(DownloadTaskManager downloadManager, EmulatorTO emulator) {
        // Only url, id, name and icon come from the record; the remaining arguments are the same
        // for every game.
        return downloadManager.createNdsGameTask(
                emulator.getUrl(),
                resTypeId,
                emulator.getId(),
                0L,
                emulator.getName(),
                emulator.getIcon(),
                null,
                null,
                0,
                false
                );
    }

    @Override
    public DownloadInfo createDefaultTask(DownloadTaskManager downloadTaskManager) {
        // The default URL is the one EmulatorManager.getDownloadUrl returns for type 11, which
        // prepareEmulator looks up.
        return downloadTaskManager.createNdsGameTask(
                "https://res.example/android/mnq/emulator_nds_cn.apk", resTypeId, 0L, 0L, EmulatorPaths.NDS_LABEL,
                "http://res.example/android/mnq/emulator_nds_cn_icon.png", "com.dsemu.drasticcn", null, 0, false
        );
    }
}
