/*
 * Serializes uninstalls through static state. enqueue adds a package to pendingPackages unless it
 * is already pending or in progress, and startNext launches an UninstallTask for the head of the
 * queue only while runningCount is zero. UninstallTask.finish decrements the count, drops its
 * package from inProgressPackages and calls startNext, so each finished task pulls in the next
 * one.
 */
package app.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ui.DownloadHelper;
import app.ui.NotificationHelper;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Global singleton queue for pending uninstalls. Ensures only one
 * uninstall runs at a time.
 */
public class UninstallQueue {

    public static final LinkedList<String> pendingPackages = new LinkedList<>();
    public static final ArrayList<String> inProgressPackages = new ArrayList<>();
    public static final AtomicInteger runningCount = new AtomicInteger(0);

    /**
     * Enqueue an uninstall request. If front is true, this uninstall
     * takes priority over any pending ones.
     */
    public static void enqueue(Context context, String packageName, boolean front) {
        // A duplicate request is ignored, but startNext still runs for it.
        if (!pendingPackages.contains(packageName) && !inProgressPackages.contains(packageName)) {
            if (front) {
                pendingPackages.addFirst(packageName);
            } else {
                pendingPackages.add(packageName);
            }
        }
        startNext(context);

        if (DownloadHelper.isSilentInstallEnabled()) {
            if (AppUtils.queryPackage(context, packageName) != null) {
                // This branch only checks that the notification helper singleton exists, and
                // throws NullPointerException if it does not.
                Objects.requireNonNull(NotificationHelper.getInstance());
            }
        }
    }

    /**
     * Start the next pending uninstall if nothing is currently running.
     */
    public static void startNext(Context context) {
        // Locking on the counter makes the check, poll and increment one step, so two callers
        // cannot both start a task.
        synchronized (runningCount) {
            if (runningCount.get() <= 0) {
                String next = pendingPackages.poll();
                // poll returns null on an empty queue, which isEmpty also treats as nothing to
                // start.
                if (!TextUtils.isEmpty(next)) {
                    try {
                        runningCount.incrementAndGet();
                        inProgressPackages.add(next);
                        new UninstallTask(context, next).execute(new Void[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runningCount.decrementAndGet();
                        inProgressPackages.remove(next);
                        startNext(context);
                    }
                }
            }
        }
    }

    /**
     * Open the system's uninstall screen for the given package.
     */
    public static void openUninstallScreen(Context context, String packageName) {
        // ACTION_DELETE with a package: URI opens the platform's confirmation screen for removing
        // that package.
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        // Needed because the context passed in may not be an activity.
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }
}
