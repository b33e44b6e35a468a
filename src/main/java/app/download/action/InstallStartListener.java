/*
 * Marks the button as installing after UiHelper.checkSilentInstall calls onDone, then caches the
 * latest icon for the package name using the package's version code.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public class InstallStartListener implements View.OnClickListener {
    public final ListProgressBtn progressBtn;
    public final Context context;
    public final String packageName;
    public final PackageTO pkg;

    public InstallStartListener(ListProgressBtn progressBtn, Context context, String packageName, PackageTO pkg) {
        this.progressBtn = progressBtn;
        this.context = context;
        this.packageName = packageName;
        this.pkg = pkg;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // Only the state is given here, as this listener holds no resource to bind.
                progressBtn.setBtnStatus(DownloadState.INSTALLING);
                // pkg must be non-null, since its version code is read without a check.
                AppUtils.cacheLatestIcon(context, packageName, pkg.getVersionCode());
            }
        });
    }
}
