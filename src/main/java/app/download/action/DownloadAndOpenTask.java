/*
 * Result callback that marks the progress button as installing and refreshes the notification for
 * the APK cached under the package and resource keys. It does the same work as the anonymous
 * callback in DownloadAndOpenClickListener, but as a reusable class.
 */
package app.download.action;

import android.content.Context;

import app.data.ApkRecordDao;
import app.download.model.DownloadState;
import app.ui.FileUtil;
import app.ui.ResultCallback;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.io.File;

public final class DownloadAndOpenTask implements ResultCallback {
    public final PackageTO packageTO;
    public final ListProgressBtn lpb;
    public final ResourceTO resourceTO;
    public final Context ctx;
    public final Long appType;

    @Override
    public void onDone() {
        // With a null package nothing happens: no state change and no refresh.
        if (null != packageTO) {
            lpb.bind(DownloadState.INSTALLING, resourceTO);
            // resourceTO must be non-null here, because its id is part of the cache lookup.
            File apkFile = FileUtil.getCachedFile(ctx, packageTO.getDownloadUrl(),
                    appType,
                    resourceTO.getId(),
                    packageTO.getId(),
                    packageTO.getPackageName(),
                    packageTO.getExtension());
            ApkRecordDao.refreshNotification(ctx, apkFile.getPath());
        }
    }

    public DownloadAndOpenTask(PackageTO packageTO, ListProgressBtn lpb, ResourceTO resourceTO, Context ctx, Long appType) {
        this.packageTO = packageTO;
        this.lpb = lpb;
        this.resourceTO = resourceTO;
        this.ctx = ctx;
        this.appType = appType;
    }
}
