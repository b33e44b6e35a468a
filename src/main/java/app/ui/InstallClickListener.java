/*
 * Dialog button listener that launches the app when packageName is installed, using the currently
 * tracked activity. Otherwise it opens the detail screen for appId through UiHelper.openDetail,
 * with the fixed first argument 5L.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.geetest.UiHelper;
import app.ui.AppUtils;

public class InstallClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String packageName;
    public final long appId;

    public InstallClickListener(Context context, String packageName, long appId) {
        this.context = context;
        this.packageName = packageName;
        this.appId = appId;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (AppUtils.isPackageInstalled(context, packageName)) {
            AppUtils.launchApp(ActivityHolder.currentActivity, packageName);
        } else {
            UiHelper.openDetail(context, 5L, this.appId);
        }
    }
}
