/*
 * Posted to the main thread when a root uninstall leaves the package installed; it shows a short
 * uninstall-failed toast using the application instance as context.
 */
package com.obmelin.mgmt.install;

import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;

final class UninstallFailureToast implements Runnable {
    final RootUninstallCallback callback;

    UninstallFailureToast(RootUninstallCallback rootUninstallCallback) {
        callback = rootUninstallCallback;
    }

    @Override
    public final void run() {
        Toast.makeText(DiguaApp.getInstance(), R.string.uninstall_failed, Toast.LENGTH_SHORT).show();
    }
}
