/*
 * Click handler that passes its five captured values to a DownloadAndOpenTask and runs that task
 * through UiHelper.checkSilentInstall. On onDone, the task marks the button as installing and
 * refreshes the notification for the cached APK.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DownloadInstallClickListener implements View.OnClickListener {
    public final PackageTO packageTO;
    public final ListProgressBtn lpb;
    public final ResourceTO resourceTO;
    public final Context ctx;
    public final Long appType;

    @Override
    public void onClick(View v) {
        // The argument order must match DownloadAndOpenTask's constructor: package, button,
        // resource, context and type.
        UiHelper.checkSilentInstall(new DownloadAndOpenTask(packageTO, lpb, resourceTO, ctx, appType));
    }

    public DownloadInstallClickListener(PackageTO packageTO, ListProgressBtn lpb, ResourceTO resourceTO, Context ctx, Long appType) {
        this.packageTO = packageTO;
        this.lpb = lpb;
        this.resourceTO = resourceTO;
        this.ctx = ctx;
        this.appType = appType;
    }
}
