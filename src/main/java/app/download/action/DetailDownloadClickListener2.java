/*
 * Click handler that puts its five captured values, in the same order, into a new InstallTask and
 * passes it to UiHelper.checkSilentInstall on each click.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DetailDownloadClickListener2 implements View.OnClickListener {
    public final ListProgressBtn lpb;
    public final ResourceDetailTO detail;
    public final Context ctx;
    public final String apkPath;
    public final PackageTO packageTO;

    @Override
    public void onClick(View v) {
        // A fresh task is built per click from the same final fields, so repeated clicks pass
        // identical values; none of them is null-checked here.
        UiHelper.checkSilentInstall(new InstallTask(lpb, detail, ctx, apkPath, packageTO));
    }

    public DetailDownloadClickListener2(ListProgressBtn lpb, ResourceDetailTO detail, Context ctx, String apkPath, PackageTO packageTO) {
        this.lpb = lpb;
        this.detail = detail;
        this.ctx = ctx;
        this.apkPath = apkPath;
        this.packageTO = packageTO;
    }
}
