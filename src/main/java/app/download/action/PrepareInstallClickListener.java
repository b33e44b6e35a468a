/*
 * Click handler that, once UiHelper.checkSilentInstall reports done, sets the button state to
 * installing and refreshes the notification for the cached APK. The file is located from the
 * package's download URL, the type, the resource id, the package id, the package name and the
 * extension.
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

public class PrepareInstallClickListener implements View.OnClickListener {
    public final PackageTO packageTO;

    public final ListProgressBtn lbp;

    public final Context ctx;

    public final Long appType;

    public final ResourceTO resourceTO;

    public PrepareInstallClickListener(PackageTO packageTO, ListProgressBtn lpb, Context ctx, Long appType, ResourceTO resourceTO) {
        this.packageTO = packageTO;
        this.lbp = lpb;
        this.ctx = ctx;
        this.appType = appType;
        this.resourceTO = resourceTO;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // A null package skips both steps, leaving the button unchanged.
                if (null != packageTO) {
                    // Only the state is set, with no resource, unlike the bind used in
                    // DownloadAndOpenTask.
                    lbp.setBtnStatus(DownloadState.INSTALLING);
                    File apkFile = FileUtil.getCachedFile(ctx, packageTO.getDownloadUrl(),
                            appType,
                            resourceTO.getId(),
                            packageTO.getId(),
                            packageTO.getPackageName(),
                            packageTO.getExtension());
                    // Here ctx is used both to find the file and to refresh, unlike
                    // LocalInstallTask, which refreshes with the application context.
                    ApkRecordDao.refreshNotification(ctx, apkFile.getPath());
                }
            }
        });
    }

}
