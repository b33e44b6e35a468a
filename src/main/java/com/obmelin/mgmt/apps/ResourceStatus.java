package com.obmelin.mgmt.apps;

import android.content.Context;
import android.text.TextUtils;

import app.backup.task.DownloadStateTracker;
import app.download.model.DownloadState;
import app.ui.AppUtils;

import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.mgmt.domain.TaskInfo;

import java.util.List;

/**
 * The older screens' name for the download and install state cache; the state itself lives in
 * {@link DownloadStateTracker}, which the newer screens read, so both see the same sets.
 */
public final class ResourceStatus {

    private ResourceStatus() {
    }

    /** Reloads the installed versions and upgradable packages from the database. */
    public static void loadInstalledVersions(Context context) {
        DownloadStateTracker.checkUpgrades(context);
    }

    public static void removeDownloaded(Context context, String[] paths) {
        DownloadStateTracker.clearPaths(context, paths);
    }

    public static void removeFiles(Context context, String[] paths) {
        DownloadStateTracker.clearPaths(context, paths);
    }

    /** A package is installed at this version: its downloaded files no longer count. */
    public static void markInstalled(Context context, String packageName, long versionCode,
                                     List<String> paths) {
        DownloadStateTracker.updateVersion(context, packageName, versionCode, paths);
    }

    public static void removeInstalled(Context context, String packageName) {
        DownloadStateTracker.versionCodes.remove(packageName);
        DownloadStateTracker.upgradablePackages.remove(packageName);
        context.getContentResolver().notifyChange(AppUtils.mgmtListStatusUri(), null);
    }

    public static void addUpgradable(String packageName) {
        DownloadStateTracker.upgradablePackages.add(packageName);
    }

    /** A scanned or finished APK file: its path is known to the cache (and downloaded on success). */
    public static void updateDownload(Context context, TaskInfo info, boolean success,
                                      long resourceId, long resourceType) {
        if (TextUtils.isEmpty(info.getPath())) {
            return;
        }
        DownloadStateTracker.pendingPaths.add(info.getPath());
        if (success) {
            DownloadStateTracker.downloadedPaths.add(info.getPath());
        }
        context.getContentResolver().notifyChange(AppUtils.mgmtListStatusUri(), null);
    }

    /** The state of one package of a resource whose download file is named fileName. */
    public static DownloadStatus getResourceStatus(Context context, long resourceType,
                                                   long resourceId, long packageId,
                                                   String packageName, String fileName,
                                                   long versionCode) {
        DownloadStateTracker.TaskKey key = new DownloadStateTracker.TaskKey();
        key.packageName = packageName;
        key.resourceType = resourceType;
        key.resourceId = resourceId;
        for (DownloadStateTracker.TaskKey task : DownloadStateTracker.downloadTasks.values()) {
            if (task.equals(key)) {
                DownloadState state = DownloadState.fromCode(task.status);
                if (state == DownloadState.PAUSED || state == DownloadState.RETRY
                        || state == DownloadState.DOWNLOADERROR || state == DownloadState.DELETED) {
                    return DownloadStatus.valueOf(state.name());
                }
                return DownloadStatus.DOWNLOADING;
            }
        }
        boolean installed = AppUtils.isPackageInstalled(context, packageName);
        Long installedVersion = DownloadStateTracker.versionCodes.get(packageName);
        boolean older = installedVersion != null && installedVersion < versionCode;
        if (!TextUtils.isEmpty(fileName)) {
            for (String path : DownloadStateTracker.downloadedPaths) {
                if (path != null && path.endsWith("/" + fileName)) {
                    return installed && !older ? DownloadStatus.INSTALLED : DownloadStatus.DOWNLOADED;
                }
            }
        }
        if (installed) {
            if (older) {
                return DownloadStatus.UPGRADABLE;
            }
            return DownloadStatus.INSTALLED;
        }
        return DownloadStatus.UNDOWNLOADED;
    }
}
