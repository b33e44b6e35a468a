/*
 * Turns deletion progress from DataUninstallTask into percentage updates posted to the main
 * thread, and dismisses and clears the task's progress dialog when deletion ends or a close fails.
 */
package com.obmelin.mgmt.install;

import com.obmelin.DiguaApp;

final class ProgressListener implements DataUninstallTask.UninstallCallback {
    final DataUninstallTask task;

    ProgressListener(DataUninstallTask uninstallTask) {
        task = uninstallTask;
    }

    @Override
    public boolean onCancelRequested() {
        if (task.progressDialog != null && task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
            task.progressDialog = null;
        }

        return false;
    }

    @Override
    public void onFinished() {
        if (task.progressDialog != null && task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
            task.progressDialog = null;
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        // Example: step 2 of 5 gives 40, while the error step of -1 out of 5 gives -20 and is
        // dropped.
        int percentProgress = (int) (((double) (progress) / (double) (total)) * 100);
        if (percentProgress >= 0) {

            if (task.progressDialog != null) {
                DiguaApp.post(new ProgressUpdater(task, percentProgress));
            }
        }
    }
}
