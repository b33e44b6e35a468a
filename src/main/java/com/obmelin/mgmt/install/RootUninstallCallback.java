/*
 * Handles the result of a root uninstall. STARTED clears a notification and returns. SUCCESS is
 * checked by asking whether the package is still installed: if it is, a failure toast is shown,
 * root mode is turned off and the system uninstall screen is opened. FAILURE and any other code
 * also reach that system-screen fallback.
 */
package com.obmelin.mgmt.install;

import com.obmelin.DiguaApp;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.NotificationHelper;

final class RootUninstallCallback implements InstallManager.InstallCallback {
    final DataUninstallTask task;
    final String packageName;

    RootUninstallCallback(DataUninstallTask uninstallTask, String pkgName) {
        task = uninstallTask;
        packageName = pkgName;
    }

    @Override
    public void onInstallResult(String packageName, int resultCode) {
        if (resultCode == InstallManager.InstallResult.STARTED) {
            NotificationHelper.getInstance();
            NotificationHelper.clearReservedOne();
            return;
        } else if (resultCode == InstallManager.InstallResult.SUCCESS) {
            // AppUninstaller reports SUCCESS whenever nothing threw, so this installed check is
            // what decides the outcome.
            if (PackageHelper.isInstalled(task.context, this.packageName)) {
                DiguaApp.post(new UninstallFailureToast(this));
                DeviceUtil.setRootModeEnabled(false);
            } else {
                NotificationHelper.getInstance();
                NotificationHelper.clearReservedThree();
                return;
            }
        }

        NotificationHelper.getInstance().cancelByKey(task.appName, this.packageName);
        AppUninstaller.startSystemUninstall(task.context, this.packageName);
    }
}
