/*
 * Defers a tap on a resource's list button to UiHelper's silent-install check, handing it an
 * InstallRunnable built from all five fields. StatusUpdateTask2 attaches this listener for one of
 * its states and supplies the selected package and package name.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class ResourceInstallClickListener implements View.OnClickListener {

    public final ListProgressBtn button;
    public final ResourceTO resource;
    public final Context context;
    public final String packageName;
    public final PackageTO packageInfo;

    public ResourceInstallClickListener(ListProgressBtn button, ResourceTO resource, Context context, String packageName, PackageTO packageInfo) {
        this.button = button;
        this.resource = resource;
        this.context = context;
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }

    @Override
    public final void onClick(View v) {
        UiHelper.checkSilentInstall(new InstallRunnable(button, resource, context, packageName, packageInfo));
    }
}
