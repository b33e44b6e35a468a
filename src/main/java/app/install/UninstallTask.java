/*
 * Removes one package as an async task. In the background it checks for leftover data: an ini file
 * listing paths, or the package's Android/obb and Android/data folders. If any exists, it posts
 * UninstallConfirmDialog to the main thread and blocks on condition until that dialog is
 * dismissed. If the user chose deletion, deleteData removes the listed paths and posts progress to
 * the wait dialog; uninstall then runs pm uninstall in a root shell or opens the system uninstall
 * screen. onPostExecute and onCancelled both call finish, which hands the queue slot to the next
 * package.
 */
package app.install;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.DownloadHelper;
import app.ui.FileUtil;
import app.ui.NotificationHelper;
import app.ui.AppUtils;

import common.async.AsyncTaskBase;
import app.storage.PathConfig;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * App removal task. Optionally deletes the app's leftover data before
 * uninstalling it.
 */
public class UninstallTask extends AsyncTaskBase {

    public Context context;
    public String packageName;
    public String appLabel;

    // For coordinating async dialog prompts
    public Lock lock = new ReentrantLock();
    /**
     * Signaled by UnlockOnDismissListener when the confirm dialog closes, and always used under
     * lock.
     */
    public Condition condition = lock.newCondition();

    /**
     * Set by ShowWaitDialogListener on the main thread. deleteData posts progress only while it is
     * non-null, and nulls it after dismissing.
     */
    public Dialog progressDialog;
    /**
     * Guards finish so that a second call does nothing.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * True when the user chose to delete data; ShowWaitDialogListener sets it and
     * CancelConfirmListener clears it.
     */
    public boolean awaitingUser = false;
    /**
     * Read once in the constructor, so changing the silent-install setting later does not affect
     * this task.
     */
    public boolean rootMode = false;

    public UninstallTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        this.appLabel = AppUtils.queryAppName(context, packageName);
        this.rootMode = DownloadHelper.isSilentInstallEnabled();
    }

    @Override
    public Object doInBackground(Object[] nothing) {

        // The lock is taken before the dialog is posted, so the dismiss listener, which also needs
        // it, cannot signal before this thread is waiting. await releases the lock while blocked.
        lock.lock();
        try {
            if (hasData(packageName)) {
                // App has existing data - ask the user whether to delete it
                DiguaApp.instance.getMainHandler().post(new UninstallConfirmDialog(this));
                condition.await();
                // A dismissal without the delete button leaves this false, so only the uninstall
                // runs.
                if (awaitingUser) {
                    deleteData(packageName);
                }
            }
            uninstall(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return null;
    }

    public final void deleteData(String packageName) {

        // Local helper that turns entry counts into percentages and dismisses the wait dialog; it
        // reads and clears the outer task's progressDialog.
        class ProgressListener {

            void onProgress(long current, long total) {
                // For example, after the 2nd of 5 entries, 2/5*100 gives 40. A current of -1 gives
                // a negative value, and -1 over 0 gives negative infinity, which casts to
                // Integer.MIN_VALUE, so neither is posted.
                int percent = (int) (((double) current / total) * 100);
                if (percent >= 0 && progressDialog != null) {
                    DiguaApp.instance.getMainHandler().post(new ProgressUpdateRunnable(UninstallTask.this, percent));
                }
            }

            boolean onError(Exception e) {
                dismissProgress();
                // The false result is ignored by every caller here.
                return false;
            }

            void dismissProgress() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

        }

        ProgressListener listener = new ProgressListener();

        File iniFile = null;
        // 删除缓存
        iniFile = FileUtil.getIniFile(context, packageName);

        // Without the ini file only the obb and data folders are deleted.
        boolean iniExists = iniFile.exists();

        // Holds the paths to delete: first the ini file's lines, then the obb and data folders, so
        // the list has at least two entries by the time deletion starts.
        ArrayList<String> pathBackList = new ArrayList<String>();
        int totalSize = pathBackList.size();
        // 先读文件夹
        FileReader fileWriter = null;
        try {
            if (iniExists) {
                fileWriter = new FileReader(iniFile);
                BufferedReader bufferedReader = new BufferedReader(fileWriter);

                // Each line read is treated as one path to delete; reading stops once the reader
                // reports no input ready.
                while (bufferedReader.ready()) {
                    pathBackList.add(bufferedReader.readLine());
                }
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    listener.onError(e);
                }
            }
            // 加obb,外部存储 Android files
            String obbPatch = new File(PathConfig.getStorageRoot(context), "Android/obb/" + packageName).getAbsolutePath();
            pathBackList.add(obbPatch);

            String dataPatch = new File(PathConfig.getStorageRoot(context), "Android/data/" + packageName).getAbsolutePath();
            pathBackList.add(dataPatch);

            // Recomputed after the folders are added; the progress total counts every entry,
            // including skipped ones.
            totalSize = pathBackList.size();

            for (int i = 0; i < totalSize; i++) {
                String key = pathBackList.get(i);
                // Empty entries and paths ending in the shared Android, Android/obb or
                // Android/data directories are skipped, so those parent folders are never deleted;
                // skipped entries post no progress.
                if (TextUtils.isEmpty(key) || key.endsWith("Android") || key.endsWith("Android/") || key.endsWith("Android/obb")
                        || key.endsWith("Android/obb/") || key.endsWith("Android/data") || key.endsWith("Android/data/")) {
                    continue;
                }
                File inputFile = new File(key);

                // Each entry is deleted and then reported as i+1 of totalSize.
                FileUtil.deleteFile(inputFile);
                listener.onProgress(i + 1, totalSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure stops the loop, so remaining entries are not deleted, and the negative
            // percentage posts no update.
            listener.onProgress(-1, totalSize);
        } finally {
            // Cleanup runs whether or not deletion succeeded: the reader is closed, then the ini
            // file itself is deleted and the wait dialog dismissed.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    listener.onError(e);
                }
            }
            // 删除iniFile
            FileUtil.deleteFile(iniFile);
            // 取消progress对话框
            listener.dismissProgress();
        }
    }

    /**
     * True when the package's ini file exists, or either of its Android/obb or Android/data
     * folders exists under the storage root.
     */
    public final boolean hasData(String packageName) {
        boolean hasData = false;

        File obbFile = new File(PathConfig.getStorageRoot(context), "Android/obb/" + this.packageName);
        File dataFile = new File(PathConfig.getStorageRoot(context), "Android/data/" + this.packageName);

        ReentrantLock fileLock = FileUtil.fileLock;
        // Because && binds tighter than ||, a null argument only skips the ini check; the folder
        // checks use this.packageName.
        hasData = packageName != null && FileUtil.getIniFile(context, packageName).exists() || obbFile.exists() || dataFile.exists();
        return hasData;
    }

    @Override
    public void onPostExecute(Object nothing) {
        finish();
    }

    /**
     * Cancellation also calls finish, so a cancelled task releases its queue slot as well.
     */
    @Override
    public void onCancelled() {
        finish();
    }

    /**
     * Marks this task finished, releases its slot in the queue and starts
     * the next pending uninstall.
     */
    public final void finish() {
        // The flag check keeps a second call from decrementing runningCount again and starting an
        // extra task.
        if (!finished.get()) {
            finished.set(true);
            UninstallQueue.runningCount.decrementAndGet();
            UninstallQueue.inProgressPackages.remove(packageName);
            UninstallQueue.startNext(context);
        }
    }

    public final void uninstall(final String packageName) {

        if (rootMode) {
            // Root方式卸载
            InstallManager.InstallCallback uninstallCallback = new InstallManager.InstallCallback() {

                @Override
                public void onInstallResult(String packageName, int resultCode, InstallManager.InstallStatus type) {
                    // START only checks that the notification helper singleton exists.
                    if (type == InstallManager.InstallStatus.START) {
                        Objects.requireNonNull(NotificationHelper.getInstance());

                    } else if (type == InstallManager.InstallStatus.DONE) {
                        // After the shell returns, the package is checked again. If it is still
                        // installed, a toast with the uninstall_done string is shown, silent
                        // install is turned off, the notification is cancelled and the system
                        // uninstall screen is opened.
                        if (AppUtils.isPackageInstalled(context, packageName)) {
                            DiguaApp.instance.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(DiguaApp.instance, R.string.uninstall_done, Toast.LENGTH_SHORT).show();
                                }

                            });
                            DownloadHelper.setSilentInstallEnabled(false);
                            NotificationHelper.getInstance().cancelByIdentifier(appLabel, packageName);
                            UninstallQueue.openUninstallScreen(context, packageName);
                        } else {
                            Objects.requireNonNull(NotificationHelper.getInstance());
                        }
                    } else {

                        // Any other status, which is ERROR from the catch blocks, cancels the
                        // notification and falls back to the system uninstall screen.
                        NotificationHelper.getInstance().cancelByIdentifier(appLabel, packageName);
                        UninstallQueue.openUninstallScreen(context, packageName);
                    }

                }
            };

            // Stays ERROR and is only passed from the catch blocks.
            InstallManager.InstallStatus status = InstallManager.InstallStatus.ERROR;
            try {
                uninstallCallback.onInstallResult(packageName, 0, InstallManager.InstallStatus.START);

                ArrayList<String> commands = new ArrayList<String>();
                // quote the package name so it cannot inject shell commands
                String CMD = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall '"
                        + String.valueOf(packageName).replace("'", "'\\''") + "'";

                // For example, a package name a'b becomes 'a'\''b', so the shell receives it as
                // one literal argument.
                commands.add(CMD);

                ShellCommandThread shell = null;
                shell = new ShellCommandThread(context, commands);
                shell.start();
                // Waits at most 20 seconds for the shell thread.
                shell.join(20000L);

                int exitStatus = shell.exitCode;
                // A value still at 257 means su never started within that time, so the thread is
                // interrupted and 257 is reported as the result.
                if (exitStatus == 257) {
                    shell.interrupt();
                } else {
                    // Otherwise the shell started, so this polls every 200 ms, with no further
                    // time limit, until the thread sets finished, then reads the final exit code.
                    while (!shell.finished) {
                        Thread.sleep(200);

                    }

                    exitStatus = shell.exitCode;
                }

                // DONE is reported whatever the exit code; the callback decides by checking
                // whether the package is still installed.
                uninstallCallback.onInstallResult(packageName, exitStatus, InstallManager.InstallStatus.DONE);

            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt reports -2 and any other failure -1, both with ERROR status.
                uninstallCallback.onInstallResult(packageName, -2, status);

            } catch (Exception e) {
                e.printStackTrace();
                uninstallCallback.onInstallResult(packageName, -1, status);
            }
        } else {
            // 普通方式卸载
            NotificationHelper.getInstance().cancelByIdentifier(appLabel, packageName);
            // Without root, the app's notification is cancelled and the platform uninstall screen
            // handles removal; doInBackground then returns, so finish runs without waiting for the
            // user's choice on that screen.
            UninstallQueue.openUninstallScreen(context, packageName);
        }

    }

}
