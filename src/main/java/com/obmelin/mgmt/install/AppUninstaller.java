/*
 * Runs package uninstalls one at a time. enqueue adds a package name to a pending queue unless
 * that name is already queued or running, and processQueue starts at most one DataUninstallTask,
 * using runningCount as the guard. When a task ends it calls onTaskFinished, which frees the slot
 * and starts the next queued name. The uninstall itself either opens the system uninstall screen
 * or runs pm uninstall through su on a RootCommandThread, and reports to an
 * InstallManager.InstallCallback.
 */
package com.obmelin.mgmt.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.dao.InstalledAppDao;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.NotificationHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppUninstaller {
    /**
     * Names waiting to start, in order; atFront lets a request jump ahead of the others.
     */
    private static final LinkedList<String> pendingQueue = new LinkedList<String>();

    /**
     * Names whose task has started but not yet called onTaskFinished; enqueue checks it so that a
     * request for a running package is dropped.
     */
    private static final ArrayList<String> inProgress = new ArrayList<String>();

    /**
     * Number of running tasks, also used as the monitor in processQueue, which keeps it at 0 or 1.
     */
    private static final AtomicInteger runningCount = new AtomicInteger(0);

    public static void enqueue(Context ctx, String packageName, boolean atFront) {
        // A duplicate name is not added again, but processQueue still runs, so the call can still
        // start whatever is next in the queue.
        if (!pendingQueue.contains(packageName) && !inProgress.contains(packageName)) {
            if (atFront) {
                pendingQueue.addFirst(packageName);
            } else {
                pendingQueue.add(packageName);
            }
        }

        processQueue(ctx);

        if (DeviceUtil.isRootModeEnabled() && InstalledAppDao.findByPackage(ctx, packageName) != null) {
            NotificationHelper.getInstance();
            NotificationHelper.clearReservedTwo();
        }
    }

    private static void processQueue(Context ctx) {
        synchronized (runningCount) {
            // A task is already running; the next name is picked up when that task's
            // onTaskFinished calls back into this method.
            if (runningCount.get() > 0) {
                return;
            }

            String queueItem = pendingQueue.poll();
            // poll returns null on an empty queue, so nothing is started then.
            if (!TextUtils.isEmpty(queueItem)) {
                try {
                    runningCount.incrementAndGet();
                    inProgress.add(queueItem);
                    new DataUninstallTask(ctx, queueItem).execute(new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    onTaskFinished(ctx, queueItem);
                }
            }
        }
    }

    /**
     * DataUninstallTask calls this once per task. The counter is decremented before processQueue
     * runs so that its running check sees 0.
     */
    static void onTaskFinished(Context ctx, String packageName) {
        runningCount.decrementAndGet();
        inProgress.remove(packageName);
        processQueue(ctx);
    }

    public static void startSystemUninstall(Context ctx, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // NEW_TASK is required because ctx may be a context that is not an activity.
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(uninstallIntent);
    }

    /**
     * Reports STARTED, runs pm uninstall through su and waits up to 20 seconds for the thread,
     * then reports SUCCESS whenever nothing threw. RootUninstallCallback decides the real outcome
     * by checking whether the package is still installed.
     */
    static void uninstallAsRoot(final Context ctx, final String packageName,
            final InstallManager.InstallCallback callback) {
        try {
            callback.onInstallResult(packageName, InstallManager.InstallResult.STARTED);

            final List<String> commands = new ArrayList<String>();
            // The LD_LIBRARY_PATH prefix sets the library search path for pm inside the su shell.
            commands.add("LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall " + packageName);

            RootCommandThread rootThread = new RootCommandThread(ctx, commands);
            rootThread.start();
            rootThread.join(20000);

            // su has not been started: give up on the command thread
            if (rootThread.getExitCode() == 256 + 1) {
                rootThread.interrupt();
            } else {
                // If su has started, this polls every 200 ms until the thread's finally block
                // marks it finished; it exits at once if join already saw the thread end.
                while (true) {
                    if (rootThread.isFinished()) {
                        break;
                    }
                    Thread.sleep(200);
                }
                rootThread.getExitCode();
            }


            callback.onInstallResult(packageName, InstallManager.InstallResult.SUCCESS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.onInstallResult(packageName, InstallManager.InstallResult.FAILURE);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onInstallResult(packageName, InstallManager.InstallResult.FAILURE);
        }
    }
}
