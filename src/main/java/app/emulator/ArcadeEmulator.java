/*
 * Builds download tasks for the arcade emulator type by forwarding to
 * DownloadTaskManager.createArcadeGameTask. One path takes the URL, id, name and icon from a
 * game's EmulatorTO. The other uses fixed URL, label, icon and package values. The resTypeId given
 * to the constructor is kept in BaseEmulator and sent with both kinds of task.
 */
package app.emulator;

import com.obmelin.data.to.EmulatorTO;

import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;
import emulator.paths.EmulatorPaths;

public class ArcadeEmulator extends BaseEmulator {

    public ArcadeEmulator(long resTypeId) {
        super(resTypeId);
    }


    @Override
    public DownloadInfo createTask(DownloadTaskManager downloadManager, EmulatorTO emulator) {
        // Only url, id, name and icon come from the record; the remaining arguments are the same
        // for every game.
        return downloadManager.createArcadeGameTask(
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
        // The URL is the same string EmulatorManager.getDownloadUrl returns for type 6, which
        // prepareEmulator uses as its DownloadDao.findByUrl key.
        return downloadTaskManager.createArcadeGameTask(
                "https://res.example/android/mnq/emulator_arcade.apk", resTypeId, 0L, 0L,
                EmulatorPaths.ARCADE_LABEL, "http://res.example/android/mnq/emulator_arcade_icon.png",
                "com.dorrevik.emulator.arcade", null, 0, false
        );
    }
}
