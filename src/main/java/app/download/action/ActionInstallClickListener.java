/*
 * Marks an action button as installing and caches the package's icon for its version code, once
 * UiHelper's silent-install check calls back. The six fields are set at construction and read from
 * the nested callback.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ActionProgressBtn;

public class ActionInstallClickListener implements View.OnClickListener {

    public final ActionProgressBtn button;
    public final ResourceTO resource;
    public final ActionTO action;
    public final Context context;
    public final String packageName;
    public final PackageTO packageInfo;

    public ActionInstallClickListener(ActionProgressBtn button, ResourceTO resource, ActionTO action, Context context, String packageName, PackageTO packageInfo) {
        this.button = button;
        this.resource = resource;
        this.action = action;
        this.context = context;
        this.packageName = packageName;
        this.packageInfo = packageInfo;
    }

    @Override
    public void onClick(View v) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // The state changes before the icon is cached, so the button already shows
                // INSTALLING while cacheLatestIcon runs.
                button.updateState(DownloadState.INSTALLING, resource, action);
                // packageInfo must be non-null here, since its version code is read without a
                // check.
                AppUtils.cacheLatestIcon(context, packageName, packageInfo.getVersionCode());
            }
        });
    }
}
