/*
 * Shows one install progress percentage, the array's first element, for an InstallTask: through
 * UiHelper while the task's dialog exists and is showing, otherwise as a download-progress
 * notification keyed by package name.
 */
package app.install;

import app.geetest.UiHelper;
import app.ui.NotificationHelper;

public class InstallProgressUpdater implements Runnable {
    public final InstallTask task;
    public final Integer[] arr;

    public InstallProgressUpdater(InstallTask installTask, Integer[] progress) {
        this.task = installTask;
        this.arr = progress;
    }

    @Override
    public void run() {
        if (this.task.progressDialog == null || !this.task.progressDialog.isShowing()) {
            NotificationHelper.getInstance().showDownloadProgress(this.task.appName, this.task.apkPath, this.arr[0], this.task.packageName);
        } else {
            UiHelper.updateProgress(this.arr[0], false);
        }
    }
}
