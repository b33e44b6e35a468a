/*
 * Defers a tap on a detailed resource's list button to UiHelper's silent-install check. It gives
 * that check a LocalInstallTask built from the button, context, package, resource id and detail.
 * All handling of the tap happens inside that task.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class ResourceActionClickListener implements View.OnClickListener {
    public final ListProgressBtn button;
    public final Context context;
    public final PackageTO packageInfo;
    public final Long resourceId;
    public final ResourceDetailTO detail;

    public ResourceActionClickListener(ListProgressBtn button, Context context, PackageTO packageInfo, Long resourceId, ResourceDetailTO detail) {
        this.button = button;
        this.context = context;
        this.packageInfo = packageInfo;
        this.resourceId = resourceId;
        this.detail = detail;
    }

    @Override
    public final void onClick(View v) {
        // A fresh LocalInstallTask is created on every click.
        UiHelper.checkSilentInstall(new LocalInstallTask(button, context, packageInfo, resourceId, detail));
    }
}
