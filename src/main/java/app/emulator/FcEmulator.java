/*
 * Builds download tasks through DownloadTaskManager.createFcGameTask for the type
 * EmulatorManager.createEmulator maps to 7. Each task is built either from a game's EmulatorTO or
 * from fixed default URL, label, icon and package values.
 */
package app.emulator;

import com.obmelin.data.to.EmulatorTO;

import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;
import emulator.paths.EmulatorPaths;

public class FcEmulator extends BaseEmulator {

    public FcEmulator(long resTypeId) {
        super(resTypeId);
    }

    @Override
    public DownloadInfo createTask(DownloadTaskManager downloadManager, EmulatorTO emulator) {
        // Only url, id, name and icon come from the record; the remaining arguments are the same
        // for every game.
        return downloadManager.createFcGameTask(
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
        // The default URL is the one EmulatorManager.getDownloadUrl returns for type 7, which
        // prepareEmulator looks up.
        return downloadTaskManager.createFcGameTask(
                "https://res.example/android/mnq/emulator_fc.apk",resTypeId,0L,0L,EmulatorPaths.FC_LABEL,
                "http://res.example/android/mnq/emulator_fc_icon.png","com.androidemu.nes",null,0,false);
    }


}
