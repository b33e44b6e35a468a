/*
 * Callback that binds the list button to INSTALLING for a detailed resource, then caches the
 * latest icon for the package name and version code. It runs the same steps as
 * PackageInstallClickListener's inner callback, but it is a standalone ResultCallback rather than
 * a click listener.
 */
package app.download.action;

import android.content.Context;

import app.download.model.DownloadState;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class InstallTask implements ResultCallback {
    public final ListProgressBtn button;
    public final ResourceDetailTO detail;
    public final Context context;
    public final String packageName;
    public final PackageTO packageInfo;

    public InstallTask(ListProgressBtn button, ResourceDetailTO detail, Context context, String packageName, PackageTO packageInfo) {
        this.button = button;
        this.detail = detail;
        this.context = context;
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void onDone() {
        button.bind(DownloadState.INSTALLING, detail);
        // packageInfo is dereferenced without a check, so it must be non-null.
        AppUtils.cacheLatestIcon(context, packageName, packageInfo.getVersionCode());
    }
}
