/*
 * Click handler that, once UiHelper.checkSilentInstall reports done, marks the button as
 * installing for the resource. It then caches the latest icon for the APK at apkPath, passing the
 * package's version code.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public class InstallButtonClickListener implements View.OnClickListener {
    public final ListProgressBtn lpb;

    public final ResourceTO resourceTO;

    public final Context ctx;

    public final PackageTO packageTO;

    public final String apkPath;

    public InstallButtonClickListener(ListProgressBtn lpb, ResourceTO resourceTO, Context ctx, String apkPath, PackageTO packageTO) {
        this.lpb = lpb;
        this.resourceTO = resourceTO;
        this.ctx = ctx;
        this.apkPath = apkPath;
        this.packageTO = packageTO;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                lpb.bind(DownloadState.INSTALLING, resourceTO);
                // Requires a non-null packageTO, since its version code is read without a check.
                // The button is already set to installing before this call runs.
                AppUtils.cacheLatestIcon(ctx, apkPath, packageTO.getVersionCode());
            }
        });

    }

}
