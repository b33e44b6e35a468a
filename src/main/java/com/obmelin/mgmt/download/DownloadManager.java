package com.obmelin.mgmt.download;

import android.content.Context;

import com.obmelin.dao.DownloadDao;
import com.obmelin.mgmt.domain.DownloadInfo;

import app.download2.DownloadTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The management screens' download manager: their calls, handed to the download engine
 * (app.download2.DownloadTaskManager), whose rows they read back through com.obmelin.dao.DownloadDao.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final Context context;
    private final DownloadTaskManager engine;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.engine = DownloadTaskManager.getInstance(this.context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Queues an APK download; paused true adds it paused. Returns the engine's record, or null when
     * the same URL or file is already queued or no extension is given.
     */
    public app.download.model2.DownloadInfo startDownload(String url, String sslUrl, long resourceTypeId,
            long resourceId, long packageId, long channelId, String name, String iconUrl, String packageName,
            String versionName, long versionCode, String upgradePackageName, boolean paused, String extension,
            long size) {
        return engine.createApkTask(url, sslUrl, resourceTypeId, resourceId, packageId, name, iconUrl,
                packageName, versionName, versionCode, upgradePackageName, paused, extension, size, null, null);
    }

    public app.download.model2.DownloadInfo enqueue(String url, String sslUrl, Long resourceTypeId,
            Long resourceId, Long packageId, long channelId, String name, String iconUrl, String packageName,
            String versionName, long versionCode, String upgradePackageName, boolean paused, String extension,
            long size) {
        return engine.createApkTask(url, sslUrl, resourceTypeId, resourceId, packageId, name, iconUrl,
                packageName, versionName, versionCode, upgradePackageName, paused, extension, size, null, null);
    }

    public app.download.model2.DownloadInfo addDownload(String url, String sslUrl, Long resourceTypeId,
            Long resourceId, Long packageId, long channelId, String name, String iconUrl, String packageName,
            String versionName, long versionCode, String upgradePackageName, boolean paused, String extension,
            long size) {
        return enqueue(url, sslUrl, resourceTypeId, resourceId, packageId, channelId, name, iconUrl,
                packageName, versionName, versionCode, upgradePackageName, paused, extension, size);
    }

    /** Queues an APK download that starts at once. */
    public app.download.model2.DownloadInfo addDownload(String url, String sslUrl, Long resourceTypeId,
            Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName,
            long versionCode, String upgradePackageName, String extension, long size) {
        return enqueue(url, sslUrl, resourceTypeId, resourceId, packageId, 0L, name, iconUrl, packageName,
                versionName, versionCode, upgradePackageName, false, extension, size);
    }

    /** The engine's record read back as the management screens' record; null when none was added. */
    private DownloadInfo reread(app.download.model2.DownloadInfo added) {
        return added == null ? null : getTask(added.downloadId);
    }

    public DownloadInfo addFcTask(String url, long resourceTypeId, long resourceId, long packageId, long channelId,
            String name, String iconUrl, String packageName) {
        return reread(engine.createFcGameTask(url, resourceTypeId, resourceId, packageId, name, iconUrl,
                packageName, null, 0, false));
    }

    public DownloadInfo addGbaTask(String url, long resourceTypeId, long resourceId, long packageId, long channelId,
            String name, String iconUrl, String packageName) {
        return reread(engine.createGbaGameTask(url, resourceTypeId, resourceId, packageId, name, iconUrl,
                packageName, null, 0, false));
    }

    public DownloadInfo addNdsTask(String url, long resourceTypeId, long resourceId, long packageId, long channelId,
            String name, String iconUrl, String packageName) {
        return reread(engine.createNdsGameTask(url, resourceTypeId, resourceId, packageId, name, iconUrl,
                packageName, null, 0, false));
    }

    public DownloadInfo addArcadeTask(String url, long resourceTypeId, long resourceId, long packageId,
            long channelId, String name, String iconUrl, String packageName) {
        return reread(engine.createArcadeGameTask(url, resourceTypeId, resourceId, packageId, name, iconUrl,
                packageName, null, 0, false));
    }

    /** Queues a game save (archive) download: zip type, visible, started at once, no backup URLs. */
    public DownloadInfo addArchiveTask(String url, Long resourceTypeId, long resourceId, long packageId,
            long channelId, String name, String packageName, String versionName, int versionCode) {
        return reread(engine.addTask(url, null, resourceTypeId, resourceId, packageId, name, null, packageName,
                versionName, versionCode, app.download2.FileType.ARCHIVE, null, false, true,
                app.ui.FileUtil.getMimeType("zip"), 0, null, null));
    }

    public DownloadInfo getTask(long id) {
        return DownloadDao.findById(context, id);
    }

    /** The task downloading url, or null. */
    public DownloadInfo findByUrl(String url) {
        return DownloadDao.findByUrl(context, url);
    }

    public DownloadInfo findInfo(long id) {
        return getTask(id);
    }

    /** The last speed reported for a task, in bytes per second. */
    public long getSpeed(long id) {
        Long speed = engine.recentSizes.get(id, 0L);
        return speed == null ? 0L : speed;
    }

    public void updateSpeed(long id, long speed) {
        engine.recentSizes.put(id, speed);
    }

    public void pause(long id) {
        engine.deleteTask(id);
    }

    /** Removes the tasks (the engine marks them deleted). */
    public void delete(List<Long> ids) {
        engine.pauseTasks(new ArrayList<Long>(ids));
    }

    public void cancel(long id) {
        delete(Collections.singletonList(id));
    }

    /** Pauses the tasks that are connecting, running or waiting, and resumes the others. */
    public void toggleTasks(List<Long> ids) {
        List<Long> resume = new ArrayList<Long>();
        for (Long id : ids) {
            DownloadInfo task = getTask(id);
            if (task != null && (task.status == 1 || task.status == 2 || task.status == 5)) {
                pause(id);
            } else {
                resume.add(id);
            }
        }
        if (!resume.isEmpty()) {
            engine.stopTasks(resume);
        }
    }
}
