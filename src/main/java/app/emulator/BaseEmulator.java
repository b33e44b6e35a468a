/*
 * Base type that pairs a resource type id with two task factories, one per game record and one
 * default; prepareEmulator refuses to continue while running is true.
 */
package app.emulator;

import com.obmelin.data.to.EmulatorTO;

import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;

public abstract class BaseEmulator {

    public boolean running;

    public long resTypeId;

    public BaseEmulator(long resTypeId) {
        this.resTypeId = resTypeId;
    }


    public abstract DownloadInfo createTask(DownloadTaskManager downloadManager, EmulatorTO emulator);


    public abstract DownloadInfo createDefaultTask(DownloadTaskManager downloadTaskManager);


}
