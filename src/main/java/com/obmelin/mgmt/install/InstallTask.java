/*
 * Installs one package file in the background. It first gets the app name and package, either from
 * the stored record for the path or by parsing the archive. It may then ask on the main thread
 * whether to reinstall. A plain APK goes straight to the installer. A data package is extracted to
 * storage, sometimes after bind-mounting its data folders from an external folder, and its APK is
 * then installed. The worker thread holds `lock` for the whole run and waits on `dialogDismissed`
 * or `externalChoiceMade`, which the dialogs' dismiss listeners signal on the main thread.
 * Extraction reports progress to a dialog or a notification. When the task ends or is cancelled,
 * notifyFinished refreshes the lists and releases the path.
 */
package com.obmelin.mgmt.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.DataPackDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.dao.MountDao;
import com.obmelin.ffshare.FreeFlowClientHistoryActivity;
import com.obmelin.ffshare.ReceiveFragment;
import com.obmelin.fragment.ApkManageFragment;
import com.obmelin.fragment.DownloadingFragment;
import com.obmelin.mgmt.apps.ApkParser;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.DownloadRecord;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.ResourceRecord;
import com.obmelin.mgmt.domain.Stat;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.CustomAlertDialog;
import app.ui.ActivityHolder;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import com.obmelin.util.NotificationHelper;
import app.ui.PreferenceUtil;
import com.obmelin.util.TaskRunner;
import com.dorrevik.libcore.BackgroundTask;
import com.dorrevik.libcore.zip.StorageVolumes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each instance handles a single apkPath. runInstall fills the fields below, and the later steps
 * and dialog callbacks read them.
 */
public final class InstallTask extends BackgroundTask {
    /**
     * Also the key passed to InstallManager.release, and the file whose length is compared in the
     * data pack checks.
     */
    String apkPath;

    Context context;

    /**
     * Created on the first progress update when not installing silently, and dismissed once
     * extraction ends.
     */
    Dialog progressDialog;

    /**
     * Read once in the constructor. launchInstall can switch the global setting off after a
     * failure, but this field keeps its value for the rest of the task.
     */
    private boolean silentInstall;

    /**
     * Parsed only for dpk files and null otherwise, which is why mountExternal and recordDataPacks
     * check it for null.
     */
    private DownloadRecord manifestInfo;

    String appName;

    String packageName;

    /**
     * Stays 0 if reading the size fails. A value of 0 turns off the free space checks in
     * installPackage and installInternal.
     */
    private long fileSize;

    /**
     * One record per bind mount made in mountExternal, all saved through MountDao after the loop.
     */
    private List<ResourceRecord> mountRecords = new ArrayList<ResourceRecord>();

    /**
     * -1 means no choice yet, 0 means install internally, 1 means mount on external storage. It
     * comes from the preference or from the external storage dialog.
     */
    int externalMode = -1;

    /**
     * The worker holds this for the whole of runInstall. Condition.await releases it while
     * waiting, which lets the dismiss listeners on the main thread lock it and signal.
     */
    Lock lock = new ReentrantLock();

    Condition dialogDismissed = lock.newCondition();

    /**
     * Written by the reinstall dialog's buttons on the main thread and read by the worker after
     * the await returns.
     */
    boolean reinstallConfirmed = false;

    /**
     * Record of the installed app. It is null when the package name is empty or no record exists.
     */
    private PackageRecord packageRecord;

    /**
     * Stored record for apkPath, or null when LocalAppStore does not know the file.
     */
    private TaskInfo taskInfo;

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread and always yields null.
        return runInstall();
    }

    @Override
    protected void onPostExecute(Object result) {
        // runInstall always returns null, so this cast only passes null on.
        super.onPostExecute((Long) result);
        // The finished flag makes this a no-op if the task was already cancelled through the
        // progress dialog.
        notifyFinished();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Only extractApk publishes progress, always with one Integer holding a percentage from 0
        // to 100.
        final Integer[] integers = (Integer[]) values;
        super.onProgressUpdate(integers);
        if (silentInstall) {
            NotificationHelper.getInstance().showUnzipProgress(appName, apkPath, integers[0], packageName);
        } else {
            // The dialog is made once. Its button goes to dialogClickListener, which cancels the
            // task.
            if (progressDialog == null) {
                progressDialog = DialogUtils.showUnzipDialog(context,
                        context.getString(R.string.unzip_process),
                        context.getString(R.string.unzip_wait),
                        dialogClickListener);
                progressDialog.show();
            }
            // If the dialog is no longer showing, for example after the user closed it, progress
            // is shown as a notification instead.
            DiguaApp.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        DialogUtils.updateProgress(integers[0], false);
                    } else {
                        NotificationHelper.getInstance().showUnzipProgress(appName, apkPath, integers[0],
                                packageName);
                    }
                }
            });
        }
    }

    /**
     * One-shot flag so that the refresh work in notifyFinished runs once, even when both
     * completion and cancellation call it.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);

    public InstallTask(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;

        silentInstall = DeviceUtil.isSilentInstall();
    }

    private Long runInstall() {
        try {
            // Held until the finally block. Both awaits below need the lock held, and the dismiss
            // listeners can only get it while the worker is waiting.
            lock.lock();
            // Tells observers of the management list that this install has started.
            context.getContentResolver().notifyChange(StatusUris.getMgmtListStatusUri(), null);
            taskInfo = LocalAppStore.queryByPath(context, apkPath);
            // Fills in a missing hash for a known file. A failure is only printed and the install
            // goes on.
            if (taskInfo != null && TextUtils.isEmpty(taskInfo.getFileHash())) {
                try {
                    taskInfo.setFileHash(FileUtils.computeFileHash(context, new File(apkPath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For an unknown file, name and package are read from the archive. If the archive
            // cannot be parsed, both stay null.
            if (taskInfo == null) {
                PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    appName = ApkParser.getAppLabel(context, pi.applicationInfo, apkPath);
                    packageName = pi.packageName;
                }
            } else {
                packageName = taskInfo.getPackageName();
                appName = taskInfo.getAppName();
            }

            if (!TextUtils.isEmpty(packageName)) {
                packageRecord = InstalledAppDao.findByPackage(context, packageName);
            }
            // The app's own package always goes straight to the system installer, skipping the
            // prompts, extraction and mounting.
            if (PackageHelper.isOwnPackage(context, packageName)) {
                InstallManager.openApkInstaller(context, apkPath);
            } else {
                // The reinstall prompt appears only when the package is installed and its
                // installed version is at least the stored one. For example, installed 12 against
                // stored 10 prompts, while installed 12 against stored 13 installs directly.
                boolean canUseQucksilver = packageRecord != null && taskInfo != null
                        && packageRecord.getVersionCode() >= taskInfo.getVersionCode()
                        && PackageHelper.isInstalled(context, packageName);
                if (canUseQucksilver) {
                    // Ask on the main thread whether to reinstall and wait here until the dialog is gone
                    DiguaApp.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {

                            // The current activity owns the dialog when there is one. Otherwise
                            // the dialog uses the context with a system alert window type, so it
                            // can show without an activity.
                            Activity activity = null;
                            if (DiguaApp.getCurrentActivity() != null) {
                                activity = ActivityHolder.getActivity();
                            }
                            CustomAlertDialog dialog;
                            if (null == activity) {
                                dialog = new CustomAlertDialog(context);
                                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            } else {
                                dialog = new CustomAlertDialog(activity);
                            }
                            dialog.setTitle(appName);
                            dialog.setMessage(R.string.reinstall_message);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining cancels the task, which leads to onCancelled and
                                    // notifyFinished.
                                    reinstallConfirmed = false;
                                    cancel();
                                }
                            });
                            dialog.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    reinstallConfirmed = true;
                                }
                            });
                            // Dismissal follows either button, or back, so this is the one place
                            // that wakes the worker.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    lock.lock();
                                    dialogDismissed.signal();
                                    lock.unlock();
                                }
                            });
                            dialog.show();
                        }
                    });
                    // Returns with the lock held again. reinstallConfirmed stays false if the
                    // dialog closed without the positive button.
                    dialogDismissed.await();
                    if (reinstallConfirmed) {
                        installPackage();
                    } else {
                        // Declined, so only the package's notification is removed.
                        NotificationHelper.getInstance().cancelByName(packageName);
                    }
                } else {
                    installPackage();
                }
            }

            // Every outcome returns null. Failures are printed, not reported.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            lock.unlock();
        }

    }

    private void installPackage() throws InterruptedException {

        // isSameKey decides the path. If it passes, the normal install runs. If not, a package
        // file gets the signature conflict dialog and a plain APK goes to launchInstall in
        // REINSTALL mode.
        if (InstallManager.isSameKey(taskInfo, packageRecord)) {
            // Package files are archives that get extracted. Anything else is installed as it is
            // at 358.
            if (ApkParser.isPackageFile(apkPath)) {
                final String filePath = apkPath;
                int installMode = InstallManager.InstallMode.INSTALL_ONLY;

                try {
                    fileSize = FileUtils.getFileSize(new File(filePath));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // dpk files carry a manifest that lists data folders, which may be mounted
                // externally and are recorded as data packs.
                if (ApkParser.isDpkFile(filePath)) {
                    manifestInfo = ApkParser.parseManifest(context, apkPath);

                    // The data from an earlier extraction is still in place, so only an
                    // installable copy of the file is installed, with no extraction.
                    if (isDataPackValid()) {
                        File file = new File(apkPath);
                        String path = FileUtils.getInstallableCopy(context, file).getAbsolutePath();
                        launchInstall(path, installMode);
                    } else {
                        // An empty result means there is no usable external folder for this size,
                        // which forces the internal path.
                        String externalFolder = FileUtils.getExternalInstallPath(context, fileSize);
                        // Mounting needs root, an external folder and an allowed device. If any of
                        // these is missing, the install is internal.
                        if (TaskRunner.isRootAvailable() && !TextUtils.isEmpty(externalFolder)
                                && DeviceUtils.isDeviceAllowed()) {
                            // With the global setting already on, the mount goes ahead without
                            // asking.
                            if (DeviceUtil.isInstallInExternal()) {
                                mountExternal(installMode, externalFolder);
                            } else {
                                externalMode = PreferenceUtil.getInstance(context).getInt(
                                        "PREFERENCE_KEY_INSTALL_IN_EXTERNAL", -1);
                                if (-1 == externalMode) {
                                    // No stored choice yet: ask the user and wait for the dialog to close
                                    DiguaApp.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Activity activity = DiguaApp.getCurrentActivity() == null ? null
                                                    : ActivityHolder
                                                            .getActivity();
                                            CustomAlertDialog dialog;
                                            if (null == activity) {
                                                dialog = new CustomAlertDialog(context);
                                                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                            } else {
                                                dialog = new CustomAlertDialog(activity);
                                            }
                                            dialog.setTitle(R.string.use_external_storage_dialog_title);
                                            dialog.setMessage(R.string.use_external_storage_dialog_message);
                                            ImageView image = new ImageView(context);
                                            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                            image.setImageResource(R.drawable.setting_data2ext);
                                            dialog.setContentView(image, new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.FILL_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                                            dialog.setNegativeButton(R.string.dialog_button_no,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Remembers no, so the question is not asked again.
                                                            externalMode = 0;
                                                            PreferenceUtil.getInstance(context).putInt(
                                                                    "PREFERENCE_KEY_INSTALL_IN_EXTERNAL",
                                                                    externalMode);
                                                        }
                                                    });
                                            dialog.setPositiveButton(R.string.dialog_button_ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Also switches the global setting on, so later
                                                            // installs take the 266 branch without reading the
                                                            // preference.
                                                            externalMode = 1;
                                                            DeviceUtil.setInstallInExternal(true);
                                                            PreferenceUtil.getInstance(context).putInt(
                                                                    "PREFERENCE_KEY_INSTALL_IN_EXTERNAL",
                                                                    externalMode);
                                                        }
                                                    });
                                            // Wakes the worker waiting at 328 whichever way the
                                            // dialog closes.
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    lock.lock();
                                                    externalChoiceMade.signal();
                                                    lock.unlock();
                                                }
                                            });
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                        }
                                    });
                                    // If the dialog closes without a button, externalMode stays -1
                                    // and the internal path below is taken.
                                    externalChoiceMade.await();
                                }

                                if (externalMode == 1) {
                                    mountExternal(installMode, externalFolder);
                                } else {
                                    installInternal(installMode);
                                }
                            }
                        } else {
                            installInternal(installMode);
                        }
                    }
                } else {
                    // Other package files are checked for space only when their size is known.
                    // They are then extracted and installed, with no data pack records.
                    if (fileSize > 0 && !FileUtils.hasEnoughSpace(context, fileSize)) {
                        showInsufficientSpaceDialog();
                    } else {
                        final String extractedApk = extractApk(apkPath);

                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Cancelling during extraction skips the install.
                        if (!isCancelled()) {
                            launchInstall(extractedApk, installMode);
                        }
                    }
                }

            } else {
                launchInstall(apkPath, InstallManager.InstallMode.INSTALL_ONLY);
            }
        } else if (ApkParser.isPackageFile(apkPath)) {
            showSignatureConflictDialog();
        } else {
            // Without matching keys a plain APK is handed over in REINSTALL mode, and
            // launchInstall then either saves an alias or shows the conflict dialog.
            launchInstall(apkPath, InstallManager.InstallMode.REINSTALL);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The silent path shows progress only as a notification, so that notification is removed
        // here.
        if (silentInstall) {
            NotificationHelper.getInstance().cancelByName(packageName);
        }

        notifyFinished();
    }

    private void notifyFinished() {
        // Whichever of onPostExecute, onCancelled or the dialog listener calls this later finds
        // the flag set and does nothing.
        if (!finished.get()) {
            finished.set(true);
            if (ApkManageFragment.refreshHandler != null) {
                ApkManageFragment.refreshHandler.sendEmptyMessage(1000);
            }
            if (DownloadingFragment.refreshHandler != null) {
                DownloadingFragment.refreshHandler.sendEmptyMessage(1000);
            }
            if (FreeFlowClientHistoryActivity.handler != null) {
                FreeFlowClientHistoryActivity.handler.sendEmptyMessage(10001);
            }
            if (ReceiveFragment.uiHandler != null) {
                ReceiveFragment.uiHandler.sendEmptyMessage(10001);
            }
            context.getContentResolver().notifyChange(StatusUris.getMgmtListStatusUri(), null);
            // Releases apkPath in InstallManager.
            InstallManager.release(context, apkPath);
        }
    }

    private void launchInstall(String installFile, int installMode) {
        if (silentInstall) {
            // In silent mode, any mode other than INSTALL_ONLY only saves an alias for the package
            // and path.
            if (installMode != InstallManager.InstallMode.INSTALL_ONLY) {
                InstallManager.saveAlias(context, packageName, apkPath);
            } else {
                InstallManager.InstallCallback callback = new InstallManager.InstallCallback() {
                    @Override
                    public void onInstallResult(String apkPath, int result) {
                        // STARTED and SUCCESS update the notification. Any other result counts as
                        // a failure.
                        if (result == InstallManager.InstallResult.STARTED) {
                            NotificationHelper.getInstance().showStartInstall(appName, packageName);
                        } else if (result == InstallManager.InstallResult.SUCCESS) {
                            NotificationHelper.getInstance().showInstallSuccess(appName, apkPath);
                        } else {
                            NotificationHelper.getInstance().cancelByName(packageName);

                            // Silent install failed: turn it off and fall back to the system installer
                            DeviceUtil.setSilentInstall(false);
                            DiguaApp.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.silence_install_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The fallback installer gets the same file that the silent install
                            // was given.
                            InstallManager.openApkInstaller(context, installFile);
                        }
                    }
                };
                InstallManager.installApk(context, installFile, packageName, installMode, callback);
            }
        } else {
            // Without silent install, only INSTALL_ONLY reaches the system installer. Other modes
            // show the signature conflict dialog.
            if (installMode == InstallManager.InstallMode.INSTALL_ONLY) {
                InstallManager.openApkInstaller(context, installFile);
            } else {
                showSignatureConflictDialog();
            }
        }
    }

    private void mountExternal(int installMode, String externalFolder) {
        // Mounting happens only when the manifest lists data folders. Extraction and install below
        // run either way.
        List<String> dirs = (manifestInfo == null ? null : manifestInfo.getDataDirs());
        if (dirs != null && !dirs.isEmpty()) {
            String externalFile = externalFolder + "/DiguaExtMount";
            final File file = new File(externalFile);

            file.mkdirs();

            try {
                String sdcard = StorageVolumes.getStorageDir(context).getAbsolutePath();
                for (String dir : dirs) {
                    // Manifest folders may use backslashes. For example, "Android\obb\x" becomes
                    // "Android/obb/x", bound from under the external folder onto the same path
                    // under the storage dir.
                    dir = dir.replace("\\", File.separator);
                    String src = file.getPath() + File.separator + dir;
                    File srcFile = new File(src);
                    File destFile = new File(sdcard + File.separator + dir);
                    srcFile.mkdirs();
                    destFile.mkdirs();

                    // Bind the external folder over the data folder on primary storage
                    StringBuilder command = new StringBuilder();
                    // The folder is unmounted before binding so that an earlier bind on it is
                    // removed. The ";" lets mount run even if umount fails.
                    command.append("umount " + shellQuote(destFile.getAbsolutePath()) + ";");
                    command.append("mount -o bind ").append(shellQuote(src));
                    command.append(" ").append(shellQuote(sdcard + File.separator + dir));

                    TaskRunner.runCommand(context, command.toString());

                    // Updated for every folder, so it ends up holding the time of the last mount.
                    PreferenceUtil.getInstance(context.getApplicationContext()).putLong(
                            "last_mount_time", System.currentTimeMillis());

                    // Keeps the exact mount command text under the package name.
                    ResourceRecord record = new ResourceRecord();
                    record.setName(packageName);
                    record.setValue("mount -o bind " + shellQuote(src) + " "
                            + shellQuote(sdcard + File.separator + dir));
                    mountRecords.add(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Saves the manifest's own mount records and then those made here.
            MountDao.saveMounts(context, manifestInfo.getMountRecords());
            MountDao.saveMounts(context, mountRecords);
        }

        final String extractedApk = extractApk(apkPath);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!isCancelled()) {
            // Recorded before the install so that a later install of the same file can pass
            // isDataPackValid and skip extraction.
            recordDataPacks();
            launchInstall(extractedApk, installMode);
        }
    }

    /**
     * Wraps the value in single quotes and writes each embedded quote as '\''. For example, a'b
     * becomes 'a'\''b', which the shell reads as one word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private void installInternal(int installMode) {
        // A fileSize of 0 means the size is unknown, so the space check is skipped.
        if (fileSize > 0 && !FileUtils.hasEnoughSpace(context, fileSize)) {
            showInsufficientSpaceDialog();
        } else {
            final String extractedApk = extractApk(apkPath);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isCancelled()) {
                recordDataPacks();
                launchInstall(extractedApk, installMode);
            }
        }
    }

    /**
     * Checks whether the data previously extracted from this package is still in place.
     * Stale records are deleted.
     */
    private boolean isDataPackValid() {
        List<Stat> dataPacks = DataPackDao.queryDataPacks(context, packageName);
        // No records means nothing was extracted before, or the records were cleared.
        if (dataPacks.size() == 0) {
            return false;
        }
        File file = new File(apkPath);
        // Count holds the archive length at recording time. For example, a recorded 1048576
        // against a current 1048000 means the file changed, so the records are dropped.
        if (file.exists() && file.length() == dataPacks.get(0).getCount()) {
            for (Stat dataPack : dataPacks) {
                File dest = new File(
                        StorageVolumes.getStorageDir(context).getAbsolutePath() + File.separator
                                + dataPack.getValue().replace("\\", "/"));
                // Total holds each folder's last-modified time at recording time. Any change
                // invalidates every record for the package.
                if (dest.lastModified() != dataPack.getTotal()) {
                    DataPackDao.deleteDataPacks(context, packageName);
                    return false;
                }
            }
        } else {
            DataPackDao.deleteDataPacks(context, packageName);
            return false;
        }
        return true;
    }

    /**
     * Writes one record per data folder, in the form isDataPackValid reads back: the raw folder,
     * the archive length as count, and the folder's last-modified time as total.
     */
    private void recordDataPacks() {
        try {
            List<String> dirs = (manifestInfo == null ? null : manifestInfo.getDataDirs());
            if (dirs != null && !dirs.isEmpty()) {
                List<Stat> records = new ArrayList<Stat>();
                File file = new File(apkPath);
                for (String dir : dirs) {
                    File jarFile = new File(StorageVolumes.getStorageDir(context).getAbsolutePath()
                            + File.separator + dir.replace("\\", File.separator));
                    Stat stat = new Stat();
                    stat.setName(packageName);
                    stat.setValue(dir);
                    stat.setCount(file.length());
                    stat.setTotal(jarFile.lastModified());
                    records.add(stat);
                }
                // Old records are removed first, so only the current folders stay.
                DataPackDao.deleteDataPacks(context, packageName);
                DataPackDao.saveDataPacks(context, records);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String extractApk(String filePath) {
        long read = 0;
        long currentProgress = 0;
        long total = fileSize;
        // Publishes about once per 1% read. For example, a total of 50000000 gives an interval of
        // 500000, so the first update, 1, comes once more than 500000 bytes are read.
        long progressInterval = total / 100;
        FileWriter tempFileWriter = null;
        File extractedApkFile = null;
        ZipFile file = null;
        File extractedApkFolder = FileUtils.getApkDir(context);
        File extractedFolder = FileUtils.getExtractDir(context);
        try {
            // Every extracted path is written to this file
            File tempFile = FileUtils.getTempApkFile(context, packageName);
            // Any old list for this package is replaced, not appended to.
            if (tempFile.exists()) {
                FileUtils.deleteRecursively(tempFile);
            }
            tempFile.createNewFile();
            tempFileWriter = new FileWriter(tempFile);
            file = new ZipFile(new File(filePath));

            // The loop stops as soon as the task is cancelled, leaving the remaining entries
            // unextracted.
            for (Enumeration<?> entries = file.entries(); entries.hasMoreElements() && !isCancelled();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The manifest and icon entries are never extracted.
                if ("manifest.data".equals(entryName) || "icon.png".equals(entryName)) {
                    continue;
                }
                if (!entry.isDirectory()) {
                    // The last .apk entry sets the returned path under the apk folder. If that
                    // file already exists, the entry is not extracted again.
                    if (entryName.toLowerCase().endsWith(".apk")) {
                        extractedApkFile = new File(extractedApkFolder, entryName);
                        if (extractedApkFile.exists()) {
                            continue;
                        }
                    }
                }
                String fileName = extractedFolder.getPath() + File.separator
                        + entry.getName();
                File f = new File(fileName);
                // An entry whose canonical path falls outside the extract folder, such as one
                // starting with "../", is skipped and not listed.
                if (!f.getCanonicalPath().startsWith(extractedFolder.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Each path is listed before its data is written, so the list also covers files
                // that a cancel or failure leaves partly written.
                tempFileWriter.write(fileName + "\n");
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    InputStream is = file.getInputStream(entry);
                    BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(f), 2048);
                    byte data[] = new byte[2048];
                    int count;
                    // Also stops mid-file on cancel. The partial file is then closed as it is.
                    while ((count = is.read(data, 0, 2048)) != -1 && !isCancelled()) {
                        fos.write(data, 0, count);
                        read += count;
                        if (read - currentProgress > progressInterval) {
                            publishProgress(new Integer[] {
                                    (int) (read * 100 / total)
                            });
                            currentProgress = read;
                        }
                    }

                    fos.flush();
                    fos.close();
                    is.close();
                }
            }

            // Returns null when no .apk entry was seen or its file is missing.
            return (extractedApkFile != null && extractedApkFile.exists()) ? extractedApkFile
                    .getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the APK file is removed, so a partial APK is not found and skipped
            // by the exists check next time.
            if (extractedApkFile != null && extractedApkFile.exists()) {
                FileUtils.deleteRecursively(extractedApkFile);
            }
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
                if (tempFileWriter != null) {
                    tempFileWriter.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Wakes the worker after the external storage dialog. It comes from the same lock as
     * dialogDismissed.
     */
    Condition externalChoiceMade = lock.newCondition();

    /**
     * Unlike the reinstall and external storage dialogs, this one does not block the worker. The
     * task goes on and finishes while it is shown.
     */
    private void showSignatureConflictDialog() {
        DiguaApp.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = null;
                if (DiguaApp.getCurrentActivity() != null) {
                    activity = ActivityHolder.getActivity();
                }
                CustomAlertDialog dialog;
                if (null == activity) {
                    dialog = new CustomAlertDialog(context);
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    dialog = new CustomAlertDialog(activity);
                }
                dialog.setMessage(context.getString(R.string.installed_failed_because_sign,
                        appName));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(R.string.dialog_title_prompt);
                dialog.setPositiveButton(context.getString(R.string.uninstall_old_version),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the same alias that the silent REINSTALL path saves in
                        // launchInstall.
                        InstallManager.saveAlias(context, packageName, apkPath);
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling notifies observers of the app list so they can refresh.
                        context.getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Shown instead of extracting. Like the conflict dialog it does not block the worker, and its
     * button only closes it.
     */
    private void showInsufficientSpaceDialog() {
        DiguaApp.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = null;
                if (DiguaApp.getCurrentActivity() != null) {
                    activity = ActivityHolder.getActivity();
                }
                CustomAlertDialog dialog;
                if (null == activity) {
                    dialog = new CustomAlertDialog(context);
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                } else {
                    dialog = new CustomAlertDialog(activity);
                }
                dialog.setTitle(R.string.insufficient_space_title);
                dialog.setMessage(R.string.insufficient_space_content);
                dialog.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Used only by the extraction progress dialog. It calls onCancelled directly, and the finished
     * flag keeps a later framework call from refreshing twice.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            cancel();
            onCancelled();
        }
    };
}
