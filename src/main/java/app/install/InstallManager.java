/*
 * Runs APK installs one at a time and backs up an app's data before it is queued for uninstall.
 * addInstallTask marks a path as in use, queues it and may post a waiting notification.
 * scheduleNextInstall then starts an InstallTask only when none is running, and onInstallFinished
 * releases the path and starts the next one. The collections are static and shared across calls,
 * with installingCount serving as the scheduling lock. silentInstall runs pm commands on a shell
 * thread, and promptInstall hands the file to the system installer.
 */
package app.install;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.accessibility.AccessibilityNodeUtil;
import com.obmelin.R;
import com.obmelin.mgmt.apps.ArchiveHelper;
import app.backup.task.BackupTask;
import app.backup.task.FileUsageTracker;
import app.util.StringUtils;
import app.data.ApkRecordDao;
import app.download.model2.BackupRecord;
import app.download.model2.DownloadRecord;
import app.download.model2.DownloadTask;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.DebugFlags;
import app.ui.DownloadHelper;
import app.ui.FileUtil;
import app.ui.NotificationChannels;
import app.ui.NotificationHelper;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class InstallManager {

    public static final String TAG = "a";

    /**
     * silentInstall calls this once with START, a null package and -3 before the shell runs, then
     * once more with the package, the exit code and DONE or ERROR.
     */
    public interface InstallCallback {
        void onInstallResult(String pkgName, int resultCode, InstallStatus status);
    }

    /**
     * FIFO of APK paths waiting to install; each entry holds one FileUsageTracker count, released
     * by removePending or, after poll, by onInstallFinished.
     */
    public static final LinkedList<String> pendingQueue = new LinkedList<>();

    /**
     * Paths handed to an InstallTask and not yet finished; getInstallStatus reports 3 for these.
     */
    public static final ArrayList<String> installingPaths = new ArrayList<>();

    /**
     * Number of running installs, and also the monitor that scheduleNextInstall synchronizes on.
     */
    public static final AtomicInteger installingCount = new AtomicInteger();

    /**
     * Package name to label, filled by backupPackage; the first label stored for a package is
     * kept.
     */
    public static final HashMap<String, String> packageNames = new HashMap<>();

    /**
     * Package name to its latest BackupRecord; a later successful backup overwrites the earlier
     * one.
     */
    public static final HashMap<String, BackupRecord> backupRecords = new HashMap<>();

    /**
     * App label read from an archive to its APK path, filled by promptInstall only while the
     * accessibility service is enabled.
     */
    public static final HashMap<String, String> labelToPath = new HashMap<>();

    public enum InstallMode {
        INSTALL, //安装
        REPLACE //覆盖安装
    }

    public enum InstallStatus {
        START, //开始安装
        DONE, //安装完成
        ERROR //安装失败
    }

    /**
     * Releases the usage count only when the path was actually queued, so a second call or an
     * unknown path does nothing.
     */
    public static void removePending(String path) {
        if (pendingQueue.remove(path)) {
            FileUsageTracker.release(path);
        }
    }

    public static List<String> getLabels() {
        ArrayList<String> labelList = new ArrayList<>();
        for (Map.Entry<String, String> entry : labelToPath.entrySet()) {
            labelList.add(entry.getKey());
        }
        return labelList;
    }

    /**
     * Returns 3 for a running install, 2 for a queued one, and 0 for anything else, including a
     * null or empty path; running is checked first.
     */
    public static int getInstallStatus(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            if (installingPaths.contains(apkPath)) {
                return 3;
            } else if (pendingQueue.contains(apkPath)) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * A missing file returns without any callback, so the caller gets neither START nor a result.
     */
    public static void silentInstall(Context context, String path, final String pkgName, InstallMode mode,
                             final InstallCallback installCallback) {
        if (DebugFlags.enabled) {
            Log.d("com.obmelin", "start silence install,pkgName = " + pkgName);
        }
        try {
            File apkFile = new File(path);
            if (!apkFile.exists()) {
                return;
            }

            int resultCode;
            String output;
            installCallback.onInstallResult(null, -3, InstallStatus.START);
            ArrayList<String> cmdList = new ArrayList<>();
            final String cmdPrefix = "LD_LIBRARY_PATH=/vendor/lib64:/system/lib64:/vendor/lib:/system/lib pm install ";
            String command;
            // Files on external storage also get -s, so the command becomes "... pm install -s -r
            // 'path'"; -r allows replacing an installed version.
            if (AppUtils.isInstalledOnExternal(context, path)) {
                command = cmdPrefix + "-s -r ";
            } else {
                command = cmdPrefix + "-r ";
            }
            // REPLACE first runs pm uninstall -k, which keeps the app's data, and then runs the
            // install as a second command.
            if (mode == InstallMode.REPLACE) {
                cmdList.add("LD_LIBRARY_PATH=/vendor/lib64:/system/lib64:/vendor/lib:/system/lib pm uninstall -k " + shellQuote(pkgName));
            }
            cmdList.add(command + shellQuote(path));
            ShellCommandThread scThread = new ShellCommandThread(context, cmdList);
            scThread.start();
            // Waits up to 20 seconds; an exit code of 257 read at that point makes the thread be
            // interrupted and that code reported unchanged.
            scThread.join(20000);
            resultCode = scThread.exitCode;
            if (resultCode == 257) {
                scThread.interrupt();
            } else {
                // For any other code, polls every 200 ms until the thread finishes, then rereads
                // the exit code it set.
                while (!scThread.finished) {
                    Thread.sleep(200);
                }
                resultCode = scThread.exitCode;
            }
            output = scThread.output;
            InstallStatus status = InstallStatus.DONE;
            // Exit code 0 still counts as an error when the command output contains "Failure".
            if (resultCode != 0 || !TextUtils.isEmpty(output) && output.contains("Failure")) {
                status = InstallStatus.ERROR;
            }
            installCallback.onInstallResult(pkgName, resultCode, status);
        } catch (InterruptedException e) {
            installCallback.onInstallResult(pkgName, -2, InstallStatus.ERROR);
        } catch (Exception e) {
            installCallback.onInstallResult(pkgName, -1, InstallStatus.ERROR);
        }
    }

    /**
     * Wraps the value in single quotes and turns each inner quote into '\'' so the shell sees one
     * literal argument, for example a'b becomes 'a'\''b'; null becomes the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public static void promptInstall(final Context context, String path) {

        try {

            int sdkVersionCode = android.os.Build.VERSION.SDK_INT;

            // On API 26 and up, without the install-packages permission, opens this app's
            // unknown-sources settings page and returns without installing; with no live top
            // activity it falls through and still sends the install intent.
            if (sdkVersionCode >= 26 &&
                !context.getPackageManager().canRequestPackageInstalls()) {
                Activity topActivity = ActivityHolder.currentActivity;
                if (topActivity != null && !topActivity.isFinishing()) {
                    Uri packageUri = Uri.parse("package:" + topActivity.getPackageName());
                    Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        packageUri);
                    topActivity.startActivity(permissionIntent);
                    return;
                }
            }

            if (AccessibilityNodeUtil.isAccessibilityServiceEnabled(context)) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
                String label = null;
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Pointing sourceDir and publicSourceDir at the archive lets the label be
                    // resolved from the uninstalled APK's own resources.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    label = packageManager.getApplicationLabel(applicationInfo).toString();
                }
                if (!TextUtils.isEmpty(label)) {
                    labelToPath.put(label, path);
                }
            }

            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            Uri contentUri = FileUtil.getUriForFile(context, file);
            Intent installIntent = new Intent(Intent.ACTION_VIEW, contentUri);
            installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // 为这个新apk开启一个新的activity栈
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            // The content URI from FileUtil needs a read grant on API 24 and up so the installer
            // can open the file.
            if (sdkVersionCode >= android.os.Build.VERSION_CODES.N) {
                flag |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
            }
            installIntent.addFlags(flag);

            if (sdkVersionCode >= android.os.Build.VERSION_CODES.S) {
                installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            }

            context.startActivity(installIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrements the count even when the path was not in installingPaths, then tries to start the
     * next queued path.
     */
    public static void onInstallFinished(Context context, String path) {
        if (installingPaths.remove(path)) {
            FileUsageTracker.release(path);
        }

        installingCount.decrementAndGet();

        scheduleNextInstall(context);
    }

    public static void scheduleNextInstall(Context context) {
        synchronized (installingCount) {
            int count = installingCount.get();

            if (DebugFlags.enabled) {
                Log.d(TAG, "scheduleInstall task| task count = " + count);
            }

            // Starts a new install only when none is running, which keeps installs strictly one at
            // a time.
            if (count <= 0) {
                // poll returns null on an empty queue, which isEmpty treats as empty, so nothing
                // starts.
                String path = pendingQueue.poll();
                if (!TextUtils.isEmpty(path)) {
                    try {
                        // The count and path are registered before execute, so a failed start can
                        // be undone through onInstallFinished, which decrements, releases the path
                        // and schedules again on this same thread; the lock is reentrant.
                        installingCount.incrementAndGet();
                        installingPaths.add(path);
                        new InstallTask(context, path).execute(new Void[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onInstallFinished(context, path);
                    }
                }
            }
        }
    }

    public static void addInstallTask(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A path already queued or installing is not added again and gets no second usage count,
        // but scheduling still runs below.
        if (!pendingQueue.contains(path) && !installingPaths.contains(path)) {
            if (DebugFlags.enabled) {
                Log.d(TAG, "add an install apk task ; path = " + path);
            }

            // acquire
            synchronized (FileUsageTracker.class) {
                // Acquires one use of the file: a new path starts at 1 and an existing entry is
                // incremented, all under the tracker's class lock.
                HashMap<String, AtomicInteger> usageCounts = FileUsageTracker.usageCounts;
                if (usageCounts.containsKey(path)) {
                    usageCounts.get(path).incrementAndGet();
                } else {
                    usageCounts.put(path, new AtomicInteger(1));
                }
            }

            pendingQueue.add(path);

            if (DownloadHelper.isInstallNotifyEnabled()) {
                DownloadRecord record = ApkRecordDao.findByPath(context, path);
                if (record != null) {
                    NotificationHelper helper = NotificationHelper.getInstance();
                    String title = record.title;
                    String key = record.getKey();
                    Objects.requireNonNull(helper);
                    if (title != null && key != null) {
                        DiguaApp app = DiguaApp.instance;
                        // The id comes from the record key's hash, so an earlier notification for
                        // the same record is cancelled and replaced with the same id.
                        int notifyId = key.hashCode();
                        helper.notificationManager.cancel(notifyId);
                        String text = DiguaApp.instance.getString(R.string.install_notify_waiting);
                        // The ticker is the title in curly quotes followed by the waiting text.
                        String ticker = StringUtils.concat("\u201c", title, "\u201d", text);
                        Intent intent = new Intent();
                        intent.setAction(title);
                        PendingIntent pendingIntent = PendingIntent.getActivity(app, 200, intent, 0);
                        Notification.Builder builder = NotificationChannels.createBuilder(app, "app_install");
                        builder.setSmallIcon(R.drawable.dl_install_notify_icon);
                        builder.setAutoCancel(true);
                        builder.setTicker(ticker);
                        builder.setContentTitle(title);
                        builder.setContentText(text);
                        builder.setWhen(System.currentTimeMillis());
                        builder.setContentIntent(pendingIntent);
                        helper.notificationManager.notify(notifyId, builder.build());
                    }
                }
            }
        }
        scheduleNextInstall(context);
    }

    public static void backupPackage(Context context, String packageName,
            String label) {
        // Backup runs only when it is enabled and the package's queried backupMode is 1; the
        // uninstall below is queued in every case.
        if (UiHelper.isBackupEnabled(context)) {
            DownloadTask taskInfo = AppUtils.queryPackage(context, packageName);
            boolean shouldBackup = taskInfo != null && taskInfo.backupMode == 1;
            if (shouldBackup) {
                BackupTask task = new BackupTask(context, packageName,
                    taskInfo.getTitle());
                BackupRecord record = null;
                try {
                    File archiveDir = FileUtil.getLegacyFile(FileUtil.getArchiveDir(context));
                    ArchiveHelper.prepareAtarBinary(context);
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(task.packageName,
                        PackageManager.GET_SIGNATURES);
                    String label1 = packageInfo.applicationInfo
                        .loadLabel(packageManager).toString();
                    String packageName1 = packageInfo.packageName;
                    String base = archiveDir.getAbsolutePath() + File.separator;
                    ArchiveHelper.saveConfigFile(packageInfo, base, label1);
                    String dataDir = packageInfo.applicationInfo.dataDir;
                    String configPath = base + task.packageName + ".cfg";
                    long time = System.currentTimeMillis();
                    String tarPath = base + task.packageName + ".tar";
                    // The archive name joins the package name and the millisecond time with no
                    // separator, for example base com.example.app and time 1234 give
                    // com.example.app1234.dar.
                    String darPath = base + task.packageName + String.valueOf(time) + ".dar";

                    // backup & encode run in same thread
                    File darFile;
                    long size = -1;
                    // The archive step and the copy into the .dar file run in order on the calling
                    // thread, and size is the value copyFile returns.
                    ArchiveHelper.runArchiveBackup(context, task.packageName, dataDir,
                        configPath, true);
                    if (DebugFlags.enabled) {
                        DebugFlags.logMessage("zz", "targz onCompleted()");
                    }
                    size = ArchiveHelper.copyFile(tarPath, darPath);
                    if (DebugFlags.enabled) {
                        DebugFlags.logMessage("zz", "BackupOperation.startBackup: done");
                    }
                    darFile = new File(base + packageName1
                        + String.valueOf(time) + ".dar");
                    // A record is built only for a non-empty .dar file; a missing or empty one is
                    // deleted and nothing is stored.
                    if (darFile.exists() && darFile.length() != 0) {
                        record = new BackupRecord();
                        record.path = darFile.getAbsolutePath();
                        record.packageName = packageName1;
                        record.size = size;
                        record.versionCode = packageInfo.versionCode;
                        record.versionName = packageInfo.versionName;
                        record.backupTime = time;
                        record.appName = task.name;
                    } else {
                        FileUtil.deleteFile(darFile);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    if (DebugFlags.enabled) {
                        DebugFlags.logFormatted("zz",
                            "BackupOperation.startBackup: NNFE %s", e.getMessage());
                    }
                }

                if (record != null) {
                    backupRecords.put(packageName, record);
                }
            }
        }
        // The uninstall is queued even when backup was skipped or failed.
        UninstallQueue.enqueue(context, packageName, true);
        if (!packageNames.containsKey(packageName)) {
            packageNames.put(packageName, label);
        }
    }
}
