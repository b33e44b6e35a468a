/*
 * Task callback that, on completion, creates an APK download task through DownloadTaskManager. It
 * uses a URL and patch id chosen by the caller, together with the package and resource fields, and
 * reports the new download id to the optional DownloadCallback. Unlike PackageChooserDownloadTask,
 * the package is fixed at construction and no choice is offered. Cancelling does nothing.
 */
package app.download.action;

import android.content.Context;

import app.download2.DownloadTaskManager;
import app.download.model2.DownloadInfo;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

public class StartDownloadTask implements TaskCallback {
    public final Context ctx;
    public final String downloadUrl;
    public final PackageTO packageTO;
    public final Long appType;
    public final ResourceTO resourceTO;
    public final String eventTag;
    public final String defaultPatchId;
    public final DownloadCallback callback;

    public StartDownloadTask(Context ctx, String downloadUrl, PackageTO packageTO, Long appType, ResourceTO resourceTO, String eventTag, String defaultPatchId, DownloadCallback callback) {
        this.ctx = ctx;
        this.downloadUrl = downloadUrl;
        this.packageTO = packageTO;
        this.appType = appType;
        this.resourceTO = resourceTO;
        this.eventTag = eventTag;
        this.defaultPatchId = defaultPatchId;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        // downloadUrl and defaultPatchId come from the constructor, so any fallback between
        // primary and alternate fields is up to the caller. The HTTPS and backup URLs still come
        // from packageTO, which must be non-null.
        DownloadInfo localInfo = DownloadTaskManager.getInstance(ctx).createApkTask(
                downloadUrl,
                packageTO.getHttpsDownloadUrl(),
                appType,
                resourceTO.getId(),
                packageTO.getId(),
                resourceTO.getName(),
                resourceTO.getIconUrl(),
                packageTO.getPackageName(),
                packageTO.getVersionName(),
                packageTO.getVersionCode(),
                eventTag,
                false,
                defaultPatchId,
                packageTO.getFileSize(),
                packageTO.getDownloadBackupUrl(),
                packageTO.getHttpsBackupDownloadUrl());
        // A null callback or a null result skips notification. A null result leaves no download id
        // to report.
        if (null != callback && null != localInfo) {
            callback.onDownloadStarted(localInfo.downloadId);
        }
    }

    /**
     * Nothing is created before onComplete, so cancelling has nothing to undo.
     */
    @Override
    public void onCancel() {

    }
}
