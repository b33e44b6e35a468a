/*
 * Runs on the main thread and pushes one percentage to the progress dialog through DialogUtils,
 * skipping it if the task's dialog was cleared after the update was posted.
 */
package com.obmelin.mgmt.install;

import com.obmelin.util.DialogUtils;

final class ProgressUpdater implements Runnable {
    final int progress;
    final DataUninstallTask task;

    ProgressUpdater(DataUninstallTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (task.progressDialog != null) {
            DialogUtils.updateProgress(progress, true);
        }
    }
}
