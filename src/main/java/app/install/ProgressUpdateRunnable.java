/*
 * Posted to the main thread by UninstallTask.deleteData with a 0–100 percentage, and passed on to
 * UiHelper only while the task still holds a progress dialog.
 */
package app.install;

import app.geetest.UiHelper;

/**
 * Updates the delete-data progress shown in the wait dialog.
 */
public class ProgressUpdateRunnable implements Runnable {

    public final UninstallTask owner;
    public final int progress;

    public ProgressUpdateRunnable(UninstallTask task, int progress) {
        this.owner = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        // deleteData nulls this reference after dismissing the dialog, so late posts are dropped.
        if(owner.progressDialog != null) {
            UiHelper.updateProgress(progress, true);
        }
    }
}
