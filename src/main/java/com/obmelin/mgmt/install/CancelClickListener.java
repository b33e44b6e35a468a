/*
 * Handles the negative button of the data-removal dialog by clearing the task's confirmed flag and
 * dismissing; the dismiss then wakes the waiting task through DialogDismissListener.
 */
package com.obmelin.mgmt.install;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final DataUninstallTask task;

    CancelClickListener(DataUninstallTask uninstallTask) {
        task = uninstallTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.confirmed = false;

        dialog.dismiss();
    }
}
