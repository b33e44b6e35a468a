/*
 * Receives package-added and package-removed broadcasts, takes the package name from the intent's
 * data, and passes it to the running DiguaService as an install or uninstall completion. Any
 * failure is logged and swallowed.
 */
package com.obmelin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmelin.util.LOG;

public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "ApkInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DiguaService service = DiguaService.getInstance();

            // The data string reads "package:<name>", so the part after the prefix is kept;
            // without data or the prefix this throws into the catch.
            String packageName = intent.getDataString().split("package:")[1];

            LOG.dev(TAG, "action=" + intent.getAction() + ",packageName=" + packageName);

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Without a service instance the event is dropped.
                if (service != null) {
                    service.onUninstallComplete(packageName);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (service != null) {
                    service.onInstallComplete(packageName);
                }
            }
        } catch (Exception e) {
            LOG.dev(TAG, "onReceive()", e);
        }
    }

}
