/*
 * Result callback that sets the progress button to installing and refreshes the notification for
 * the APK cached for the given package and resource detail. The cached file is found from the
 * package's download URL, the type, the detail id, the package id, the package name and the
 * extension.
 */
package app.download.action;

import android.content.Context;

import app.data.ApkRecordDao;
import app.download.model.DownloadState;
import app.ui.FileUtil;
import app.ui.ResultCallback;
import com.obmelin.DiguaApp;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.io.File;

public final class LocalInstallTask implements ResultCallback {
    public final ListProgressBtn lpb;
    public final Context ctx;
    public final PackageTO packageTO;
    public final Long appType;
    public final ResourceDetailTO detail;

    @Override
    public void onDone() {
        // Only the state is passed here, with no resource object, unlike the bind calls in the
        // other install handlers.
        lpb.setBtnStatus(DownloadState.INSTALLING);
        // packageTO and detail are both dereferenced without null checks. The detail's id serves
        // as the resource id in the cache key.
        File apkFile = FileUtil.getCachedFile(
                ctx, packageTO.getDownloadUrl(),
                appType, detail.getId(), packageTO.getId(),
                packageTO.getPackageName(), packageTO.getExtension());

        // The refresh uses the application context from DiguaApp.instance, while ctx is used only
        // to locate the file.
        ApkRecordDao.refreshNotification(
                DiguaApp.instance.getApplicationContext(),
                apkFile.getPath());
    }

    public LocalInstallTask(ListProgressBtn lpb,
                            Context ctx,
                            PackageTO packageTO,
                            Long appType,
                            ResourceDetailTO detail) {
        this.lpb = lpb;
        this.ctx = ctx;
        this.packageTO = packageTO;
        this.appType = appType;
        this.detail = detail;
    }
}
