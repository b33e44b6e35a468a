/*
 * Starts the package download for an UpdateManager, keyed on the package's download URL. A stored
 * record whose file is still on disk is reused. Otherwise any stale record and its tracked paths
 * are removed, and a new APK task is created from the manager's package and resource details. The
 * resulting id is written back to the manager. The manager's forceUpdate flag guards a single
 * EventBus registration.
 */
package app.ui;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.text.TextUtils;

import app.backup.task.DownloadStateTracker;
import app.data.DownloadDao;
import app.download2.DownloadTaskManager;
import app.util.StringUtils;

import com.obmelin.DiguaApp;

import java.util.ArrayList;

/**
 * 开始下载逻辑。
 * <p>
 *     核心流程：
 * </p>
 * <ol>
 *   <li>查找本地下载记录；</li>
 *   <li>若本地已存在有效文件，直接复用，否则删除该记录；</li>
 *   <li>不能复用时创建新下载任务；</li>
 *   <li>首次执行时投递 {@link UpdateManager} 事件。</li>
 * </ol>
 */
public final class DownloadRunnable implements Runnable {
    public final UpdateManager manager;

    public DownloadRunnable(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        UpdateManager manager = this.manager;
        final Context context = DiguaApp.instance.getApplicationContext();
        boolean canReuseExisting = false;
        long existingDownloadId = 0;
        app.download.model2.DownloadInfo existingInfo =
                DownloadDao.findByUrl(context, manager.packageInfo.getDownloadUrl());
        if (existingInfo != null) {
            String existingPath = existingInfo.filePath;
            // A record is reusable only with a non-empty path that StringUtils.fileExists accepts.
            // Otherwise it is deleted so the same URL does not match a missing file again.
            if (!TextUtils.isEmpty(existingPath) && StringUtils.fileExists(existingPath)) {
                existingDownloadId = existingInfo.downloadId;
                canReuseExisting = true;
            } else {
                DownloadDao.deleteById(context, existingInfo.downloadId);
                DownloadStateTracker.clearPaths(DiguaApp.instance, existingInfo.filePath);
            }
        }
        DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance(context);
        long newDownloadId;
        // A reusable record whose id is 0 or below falls through to creating a new task instead.
        if (canReuseExisting && existingDownloadId > 0) {
            // Reuse path: mark the record visible, pass its id to stopTasks as a one-element list,
            // then start the download service.
            DownloadDao.updateVisible(context, existingDownloadId, true);
            ArrayList<Long> downloadIds = new ArrayList<>();
            downloadIds.add(existingDownloadId);
            downloadTaskManager.stopTasks(downloadIds);
            DiguaApp.instance.startDownloadService();
            newDownloadId = existingDownloadId;
        } else {
            app.download.model2.DownloadInfo downloadInfo =
                    downloadTaskManager.createApkTaskChecked(manager.packageInfo.getDownloadUrl(), null,
                            manager.resourceDetail.getResourceType(), manager.resourceDetail.getId(),
                            manager.packageInfo.getId(), manager.resourceDetail.getName(),
                            manager.resourceDetail.getIconUrl(), manager.packageInfo.getPackageName(),
                            manager.packageInfo.getVersionName(), manager.packageInfo.getVersionCode(), null,
                            false, true, "apk", manager.packageInfo.getFileSize(),
                            manager.packageInfo.getDownloadBackupUrl(), manager.packageInfo.getHttpsBackupDownloadUrl());
            // createApkTaskChecked can return null, and the id then becomes 0.
            newDownloadId = downloadInfo == null ? 0L : downloadInfo.downloadId;
        }
        // The download id, not a byte count, goes into downloadedSize, and 0 means no task was
        // created.
        manager.downloadedSize = newDownloadId;
        // forceUpdate doubles as a registered-once flag, so later runs with the same manager skip
        // the EventBus register call.
        if (!manager.forceUpdate) {
            manager.forceUpdate = true;
            EventBus.getDefault().register(manager);
        }
    }
}
