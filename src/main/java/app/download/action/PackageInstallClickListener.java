/*
 * After UiHelper's silent-install check calls back, this listener binds the list button to
 * INSTALLING for the resource. It then caches the latest icon for the package name and version
 * code. InstallTask runs the same steps for a detailed resource, as a callback rather than a click
 * listener.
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

public class PackageInstallClickListener implements View.OnClickListener {

    public final ListProgressBtn button;
    public final ResourceTO resource;
    public final Context context;
    public final String packageName;
    public final PackageTO packageInfo;

    public PackageInstallClickListener(ListProgressBtn button, ResourceTO resource, Context context, String packageName, PackageTO packageInfo) {
        this.button = button;
        this.resource = resource;
        this.context = context;
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // bind runs before the icon caching, so the button already shows INSTALLING if
                // cacheLatestIcon throws.
                button.bind(DownloadState.INSTALLING, resource);
                // packageInfo must be non-null, since its version code is read without a check.
                AppUtils.cacheLatestIcon(context, packageName, packageInfo.getVersionCode());
            }
        });
    }
}
