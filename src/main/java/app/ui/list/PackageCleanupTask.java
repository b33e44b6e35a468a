/*
 * Once the callback fires, the work moves to a background task. That task stores the owner's items
 * in AppUtils.installedPackages, then goes through the package list and queues an uninstall for
 * each package that AppUtils.isSelfPackage does not match. Nothing runs on the result.
 */
package app.ui.list;

import android.content.Context;

import java.util.List;

import common.async.AsyncTaskBase;
import app.install.UninstallQueue;
import app.ui.NotificationHelper;
import app.ui.ResultCallback;
import app.ui.AppUtils;

public class PackageCleanupTask implements ResultCallback {
    public final UpgradeListAdapter owner;
    public final List<String> packages;

    public PackageCleanupTask(UpgradeListAdapter runnable, List<String> list) {
        this.owner = runnable;
        this.packages = list;
    }

    @Override
    public void onDone() {
        new AsyncTaskBase<Void, Void, Void>() {
            @Override
            public Void runInBackground(Void... voidArr) {
                AppUtils.installedPackages = owner.items;
                Context context = owner.context;
                List<String> list = packages;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String str = list.get(i);
                    if (!str.equals(context.getPackageName()) && AppUtils.queryAppName(context, str) != null) {
                        NotificationHelper.getInstance();
                    }
                }
                for (String str : packages) {
                    // The app's own package is skipped, so it is never queued for uninstall; false
                    // is passed on every enqueue.
                    if (!AppUtils.isSelfPackage(context, str)) {
                        UninstallQueue.enqueue(context, str, false);
                    }
                }
                return null;
            }

            @Override
            public void onResult(Void result) {
            }
        }.execute(new Void[0]);

    }
}
