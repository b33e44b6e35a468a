/*
 * Runnable that starts an AppScanTask, passing it the application context rather than the main
 * activity.
 */
package app.ui.callbacks;

import com.obmelin.ui.MainActivity;

import app.backup.task.AppScanTask;

public final class MainActivityStartupTask implements Runnable {
    public final MainActivity activity;

    public MainActivityStartupTask(MainActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        new AppScanTask(activity.getApplicationContext()).start();
    }
}
