/*
 * Click handler that first goes through UiHelper.checkSilentInstall. When that reports done, it
 * marks the button as installing and asks ApkRecordDao to refresh the notification for the cached
 * APK file. The file is located by FileUtil.getCachedFile from the package's download URL, the
 * type id, the resource id, the package id, the package name and the extension.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.data.ApkRecordDao;
import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.FileUtil;
import app.ui.ResultCallback;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.io.File;

public class DownloadAndOpenClickListener implements View.OnClickListener {
    public final PackageTO packageTO;

    public final ListProgressBtn lbp;

    public final ResourceTO resourceTO;

    public final Context ctx;

    public final Long typeId;

    public DownloadAndOpenClickListener(PackageTO packageTO, ListProgressBtn lpb, ResourceTO resourceTO, Context ctx, Long typeId) {
        this.packageTO = packageTO;
        this.lbp = lpb;
        this.resourceTO = resourceTO;
        this.ctx = ctx;
        this.typeId = typeId;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // A null package skips both the button update and the refresh, so the button keeps
                // its current state.
                if (null != packageTO) {
                    lbp.bind(DownloadState.INSTALLING, resourceTO);
                    File apkFile = FileUtil.getCachedFile(ctx, packageTO.getDownloadUrl(),
                            typeId,
                            resourceTO.getId(),
                            packageTO.getId(),
                            packageTO.getPackageName(),
                            packageTO.getExtension());
                    // Only the path is passed on; this code does not check that the file exists.
                    ApkRecordDao.refreshNotification(ctx, apkFile.getPath());
                }
            }
        });

    }
}
