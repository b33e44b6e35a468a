/*
 * Wakes the thread blocked in DataUninstallTask.removeAppData when the confirmation dialog closes
 * for any reason; it must hold the task's lock to call signal on its condition.
 */
package com.obmelin.mgmt.install;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DataUninstallTask task;

    DialogDismissListener(DataUninstallTask uninstallTask) {
        task = uninstallTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.lock.lock();
        task.dismissCondition.signal();
        task.lock.unlock();
    }
}
