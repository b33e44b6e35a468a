/*
 * After UiHelper's silent-install check calls back, this listener switches an action button to
 * INSTALLING. It then resolves the cached download file for the chosen package and refreshes the
 * APK record notification for that file's path. A null package makes the click do nothing at all.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.data.ApkRecordDao;
import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.FileUtil;
import app.ui.ResultCallback;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ActionProgressBtn;

import java.io.File;

public class DownloadAndInstallClickListener implements View.OnClickListener {
    /**
     * A boxed id passed through to getCachedFile together with the download URL, the ids, the
     * package name and the extension.
     */
    public final Long extraId;
    public final PackageTO packageInfo;
    public final ActionProgressBtn button;
    public final ResourceTO resource;
    public final ActionTO action;
    public final Context context;

    public DownloadAndInstallClickListener(PackageTO packageInfo, ActionProgressBtn button, ResourceTO resource, ActionTO action, Context context, Long extraId) {
        this.packageInfo = packageInfo;
        this.button = button;
        this.resource = resource;
        this.action = action;
        this.context = context;
        this.extraId = extraId;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // Returning here skips the state update below, so the button keeps whatever state
                // it had.
                if (packageInfo == null) {
                    return;
                }
                button.updateState(DownloadState.INSTALLING, resource, action);
                // getPath is called on the result, so getCachedFile must return a non-null File
                // for these inputs.
                File file = FileUtil.getCachedFile(context, packageInfo.getDownloadUrl(), extraId, resource.getId(), packageInfo.getId(), packageInfo.getPackageName(), packageInfo.getExtension());
                ApkRecordDao.refreshNotification(context, file.getPath());
            }
        });
    }
}
