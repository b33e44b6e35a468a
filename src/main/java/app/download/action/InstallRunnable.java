/*
 * Result callback doing the same two steps as InstallButtonClickListener's inner callback: it sets
 * the button to installing for the resource, then caches the latest icon for apkPath with the
 * package version code.
 */
package app.download.action;

import android.content.Context;

import app.download.model.DownloadState;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class InstallRunnable implements ResultCallback {
    public final ListProgressBtn lpb;
    public final ResourceTO resourceTO;
    public final Context ctx;
    public final String apkPath;
    public final PackageTO packageTO;

    @Override
    public void onDone() {
        // The state changes first, so the button shows installing even if the icon caching that
        // follows fails.
        lpb.bind(DownloadState.INSTALLING, resourceTO);
        AppUtils.cacheLatestIcon(ctx, apkPath, packageTO.getVersionCode());
    }

    public InstallRunnable(ListProgressBtn lpb, ResourceTO resourceTO, Context ctx, String apkPath, PackageTO packageTO) {
        this.lpb = lpb;
        this.resourceTO = resourceTO;
        this.ctx = ctx;
        this.apkPath = apkPath;
        this.packageTO = packageTO;
    }
}
