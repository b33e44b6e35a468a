package app.backup.task;

import android.content.Context;

import com.obmelin.mgmt.apps.InstalledAppScanTask;

/**
 * The start-up scan of the installed apps: syncs the installed-app table with the package
 * manager on a background thread.
 */
public class AppScanTask {
    public final Context context;

    public AppScanTask(Context context) {
        this.context = context;
    }

    public void start() {
        new InstalledAppScanTask(context).execute();
    }
}
