/*
 * Installs APK files one at a time from a shared queue of file paths, and runs root shell `pm`
 * commands to install them. `add` marks a path in use and queues it if it is neither queued nor
 * running, then calls `processQueue`. `processQueue` starts an `InstallTask` only while
 * `runningCount` is zero or less. `release` lowers the count and starts the next path.
 * `installApk` runs the commands on a `RootCommandThread` and reports STARTED, then SUCCESS or
 * FAILURE, to its callback; the static collections are shared by all callers.
 */
package com.obmelin.mgmt.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.dao.LocalAppStore;
import com.obmelin.mgmt.apps.ApkFileManager;
import com.obmelin.mgmt.apps.ApkParser;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class InstallManager {

    private static final String TAG = InstallManager.class.getSimpleName();

    /**
     * Paths waiting to install, taken in FIFO order; `prioritize` can move one to the front.
     */
    private static final LinkedList<String> pendingQueue = new LinkedList<String>();

    private static final ArrayList<String> runningList = new ArrayList<String>();

    /**
     * Counts installs started and not yet released; it also serves as the lock object in
     * `processQueue`.
     */
    private static final AtomicInteger runningCount = new AtomicInteger();

    /**
     * Maps a key passed to `saveAlias` to a queued path; `prioritize` uses each entry once and
     * then removes it.
     */
    private static final HashMap<String, String> aliases = new HashMap<String, String>();

    public static void add(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A path already queued or running is not added twice, but the queue is still processed so
        // a stalled queue can resume.
        if (!pendingQueue.contains(key) && !runningList.contains(key)) {
            ApkFileManager.markInUse(key);
            pendingQueue.add(key);
            if (DeviceUtil.isInstallNotifyEnabled()) {
                TaskInfo taskInfo = LocalAppStore.queryByPath(context, key);
                if (taskInfo != null) {
                    NotificationHelper.getInstance().showPrepareInstall(taskInfo.getAppName(),
                            taskInfo.getHash());
                }
            }
        }
        processQueue(context);
    }

    public static void addAll(Context context, List<String> keys) {
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            add(context, key);
        }
    }

    private static void processQueue(Context context) {
        synchronized (runningCount) {
            // Example: while one install runs the count is 1, so a newly added path waits until
            // `release` brings the count back to 0.
            if (runningCount.get() <= 0) {
                String key = pendingQueue.poll();
                if (!TextUtils.isEmpty(key)) {
                    try {
                        runningCount.incrementAndGet();
                        runningList.add(key);
                        (new InstallTask(context, key)).execute(new Void[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the task cannot be started, `release` undoes the increment and the
                        // `runningList` entry, then tries the next path.
                        release(context, key);
                    }
                }
            }
        }
    }

    /**
     * Only queued paths are withdrawn; a running install is left alone and its file stays marked
     * in use.
     */
    public static void remove(String key) {
        if (pendingQueue.remove(key)) {
            ApkFileManager.markUnused(key);
        }
    }

    // 3: installing, 2: queued, 0: neither
    public static int getState(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (runningList.contains(key)) {
                return 3;
            }
            if (pendingQueue.contains(key)) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * The count is decremented even when the key was not running, so this must be called exactly
     * once per started task.
     */
    static void release(Context context, String key) {
        if (runningList.remove(key)) {
            ApkFileManager.markUnused(key);
        }
        runningCount.decrementAndGet();
        processQueue(context);
    }

    public static void prioritize(Context context, String key) {
        if (aliases.containsKey(key)) {
            String alias = aliases.remove(key);
            // Removing before `addFirst` keeps the path from appearing twice in the queue.
            pendingQueue.remove(alias);
            pendingQueue.addFirst(alias);
            processQueue(context);
        }
    }

    static void saveAlias(Context context, String key, String alias) {
        // An uninstall for the key is queued on every call, but only the first alias saved for a
        // key is kept.
        AppUninstaller.enqueue(context, key, true);
        if (!aliases.containsKey(key)) {
            aliases.put(key, alias);
        }
    }

    public static void openApkInstaller(Context context, String filename) {
        // Intents started from a non-Activity context need `FLAG_ACTIVITY_NEW_TASK`; the APK MIME
        // type routes the view request to the system installer.
        Uri uri = Uri.fromFile(new File(filename));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void installApk(Context context, String filename, String packageName,
            int installMode, InstallCallback callback) {
        try {
            if (!new File(filename).exists()) {
                return;
            }
            callback.onInstallResult(null, InstallResult.STARTED);

            List<String> commands = new ArrayList<String>();

            // `-r` replaces an existing install, and `-s` is prepended when SD installs are
            // preferred and the APK allows it, giving for example: `pm install -s -r
            // '/path/a.apk'`.
            String option = "-r";
            if (DeviceUtil.isSdCardInstallPreferred() && ApkParser.canInstallOnSdCard(context, filename)) {
                option = "-s " + option;
            }

            String baseCmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install " + option + " ";
            if (installMode == InstallMode.REINSTALL) {
                // `-k` keeps the app's data and cache, so a reinstall removes only the package
                // before installing again.
                String delCmd = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall -k "
                        + shellQuote(packageName);
                commands.add(delCmd);
            }
            String command = baseCmd + shellQuote(filename);
            commands.add(command);

            RootCommandThread thread = new RootCommandThread(context, commands);
            thread.start();
            // Waits at most 20 seconds; if the exit code is then 257 the thread is interrupted and
            // that code stands, otherwise this polls every 200 ms until the thread finishes and
            // rereads the code.
            thread.join(20000);
            int exitCode = thread.getExitCode();
            if (exitCode == 257) {
                thread.interrupt();
            } else {
                while (!thread.isFinished()) {
                    Thread.sleep(200);
                }
                exitCode = thread.getExitCode();
            }

            String output = thread.getOutput();

            // Fails on a nonzero exit code, or when the shell output contains "Failure" even
            // though the exit code was 0.
            callback.onInstallResult(
                    packageName,
                    exitCode != 0 || !TextUtils.isEmpty(output) && output.contains("Failure")
                            ? InstallResult.FAILURE
                            : InstallResult.SUCCESS);

        } catch (InterruptedException e) {
            callback.onInstallResult(packageName, InstallResult.FAILURE);
        } catch (Exception e) {
            callback.onInstallResult(packageName, InstallResult.FAILURE);
        }
    }

    // Wraps a value in single quotes so the shell takes it literally.
    private static String shellQuote(String value) {
        // Each embedded quote closes, escapes and reopens the quoting; for example a'b becomes
        // 'a'\''b', and null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Compares the package changelog with the task extra, ignoring case; a missing object or an
     * empty value on either side counts as a match.
     */
    public static boolean isSameKey(TaskInfo info, PackageRecord pack) {
        if (pack == null || info == null) {
            return true;
        }
        String md5InPack = pack.getChangelog();
        String md5InTask = info.getExtra();
        if (!TextUtils.isEmpty(md5InPack) && !TextUtils.isEmpty(md5InTask)) {
            return md5InPack.equalsIgnoreCase(md5InTask);
        }
        return true;
    }

    public final static class InstallResult {
        public final static int STARTED = 1;

        public final static int SUCCESS = 2;

        public final static int FAILURE = 3;

        private static final int[] ALL_VALUES = { STARTED, SUCCESS, FAILURE };

        protected InstallResult() {
        }
    }

    public final static class InstallMode {
        public final static int INSTALL_ONLY = 1;

        public final static int REINSTALL = 2;

        private static final int[] ALL_VALUES = { INSTALL_ONLY, REINSTALL };

        protected InstallMode() {
        }
    }

    public static interface InstallCallback {
        /**
         * `packageName` is null for the STARTED report and set for SUCCESS or FAILURE.
         */
        public void onInstallResult(String packageName, int result);
    }
}
