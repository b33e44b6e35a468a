/*
 * Handles the positive button of the data-removal dialog. It dismisses the dialog, marks the task
 * confirmed and shows the progress dialog, so the blocked background thread goes on to delete the
 * app's files.
 */
package com.obmelin.mgmt.install;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DataUninstallTask task;
    final String packageName;

    ConfirmClickListener(DataUninstallTask dataUninstallTask, String pkgName) {
        task = dataUninstallTask;
        packageName = pkgName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        task.confirmed = true;
        task.showProgressDialog();
    }
}
