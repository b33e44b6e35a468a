/*
 * Asks the user to confirm uninstalling an installed package. On confirmation it opens the system
 * uninstall screen for that package and refreshes the package state through AppUtils. The dialog
 * appears only when the installed app's label can be read; otherwise the click has no visible
 * effect. Rapid repeat clicks are ignored.
 */
package app.download.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import app.install.UninstallQueue;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.NoOpClickListener2;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

public class UninstallClickListener implements View.OnClickListener {

    public final Context context;
    public final String packageName;
    public final ResourceTO resource;

    public UninstallClickListener(Context context, String packageName, ResourceTO resource) {
        this.context = context;
        this.packageName = packageName;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        // On confirm, the system uninstall is started and refreshPackageState runs.
        DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // refreshPackageState is called right after the uninstall screen is requested,
                // within the same tap handler.
                UninstallQueue.openUninstallScreen(context, packageName);
                AppUtils.refreshPackageState(context, packageName);
            }

        };
        // The dialog listener above is built before this check, but a click judged a fast repeat
        // shows nothing and starts nothing.
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        // The dialog is attached to the activity from ActivityHolder, while the label lookup below
        // uses the stored context.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(ActivityHolder.currentActivity);
        String appName = null;
        PackageManager pm = context.getPackageManager();
        try {
            // A package that is not installed throws NameNotFoundException, which is caught and
            // leaves appName null.
            appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
            if (appName == null) {
                // This fallback reads the label through getPackageInfo when the first lookup
                // returns null.
                appName = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).applicationInfo.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With a null or empty name no dialog appears, so this click cannot start the uninstall.
        if (!TextUtils.isEmpty(appName)) {
            // The message is formatted with two arguments: the installed app's label and the
            // resource's name.
            alertDialog.setMessageText(context.getString(R.string.msg_uninstall_single, appName, resource.getName()));
            alertDialog.setTitle(R.string.alert);
            alertDialog.setPositiveButton(R.string.ok, onOKClick);
            // Cancel gets a NoOpClickListener2, so declining starts no uninstall and no refresh.
            alertDialog.setNegativeButton(R.string.cancel, new NoOpClickListener2());
            alertDialog.show();
        }
    }
}
