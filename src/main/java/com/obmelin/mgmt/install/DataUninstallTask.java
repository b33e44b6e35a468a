/*
 * Runs one queued uninstall on a background thread. If FileUtils.hasAppData reports data, or the
 * external Android/obb or Android/data folder exists, it posts a yes/no dialog to the main thread
 * and blocks on dismissCondition until DialogDismissListener signals. On yes, deleteDataFiles
 * removes the listed files while ProgressListener drives a progress dialog. The task then
 * uninstalls either as root or through the system uninstall screen, and on completion or
 * cancellation it tells AppUninstaller once so that the next package can start.
 */
package com.obmelin.mgmt.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.ui.widget.CustomAlertDialog;
import app.ui.ActivityHolder;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import com.obmelin.util.NotificationHelper;
import com.dorrevik.libcore.BackgroundTask;
import com.dorrevik.libcore.zip.StorageVolumes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DataUninstallTask extends BackgroundTask {
    Context context;

    String appName;

    private String packageName;

    /**
     * Held by removeAppData for the whole run. The dismiss listener can take it to signal only
     * while the background thread is parked in await, which releases it.
     */
    Lock lock = new ReentrantLock();

    Condition dismissCondition = lock.newCondition();

    /**
     * Makes enqueueUninstall report to AppUninstaller only once per task.
     */
    private AtomicBoolean finishedFlag = new AtomicBoolean(false);

    /**
     * Written by the dialog listeners on the main thread and read after await returns; it stays
     * false when the dialog closes without the yes button.
     */
    boolean confirmed = false;

    /**
     * Read once at construction, so a later change to root mode does not affect this task.
     */
    private boolean useRoot = false;

    /**
     * Created by showProgressDialog on yes, and set back to null by ProgressListener when it is
     * dismissed.
     */
    Dialog progressDialog;

    public DataUninstallTask(Context ctx, String packageName) {
        context = ctx;
        this.packageName = packageName;
        appName = InstalledAppDao.getAppName(ctx, packageName);
        useRoot = DeviceUtil.isRootModeEnabled();
    }

    /**
     * Cancellation and normal completion both release the queue slot.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        enqueueUninstall();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        enqueueUninstall();
    }

    public final void showProgressDialog() {
        progressDialog = DialogUtils.showUpdateDialog(context,
                context.getString(R.string.uninstall_data),
                DiguaApp.getInstance().getString(R.string.uninstall_data_wait));
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return removeAppData();
    }

    private void enqueueUninstall() {
        if (!finishedFlag.get()) {
            finishedFlag.set(true);
            AppUninstaller.onTaskFinished(context, packageName);
        }
    }

    private Long removeAppData() {
        lock.lock();
        try {
            final String packageName = this.packageName;

            File obbDir = new File(StorageVolumes.getExternalRoot(context), "Android/obb/" + this.packageName);
            File dataDir = new File(StorageVolumes.getExternalRoot(context), "Android/data/" + this.packageName);

            // With no data found the dialog is skipped and the code goes straight to the
            // uninstall.
            if (FileUtils.hasAppData(context, packageName) || obbDir.exists() || dataDir.exists()) {
                DiguaApp.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no current activity, the dialog is built on the task context and
                        // given the system alert window type so that it can show outside an
                        // activity.
                        Activity activity = DiguaApp.getInstance() != null ? ActivityHolder.getCurrentActivity() : null;
                        CustomAlertDialog dialog = activity == null ? new CustomAlertDialog(context)
                                : new CustomAlertDialog(activity);
                        if (activity == null) {
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }

                        dialog.setAlertIcon();
                        dialog.setTitle(appName);
                        dialog.setMessage(R.string.dialog_uninstall_apk_messge);

                        dialog.setPositiveButton(R.string.dialog_button_yes, new ConfirmClickListener(DataUninstallTask.this, packageName));

                        dialog.setNegativeButton(R.string.dialog_button_not, new CancelClickListener(DataUninstallTask.this));

                        dialog.setOnDismissListener(new DialogDismissListener(DataUninstallTask.this));

                        dialog.show();
                    }
                });
                // Block until the confirmation dialog has been dismissed
                dismissCondition.await();

                // Reached after the dialog closes by any means; the no button or any other
                // dismissal leaves confirmed false and skips deletion.
                if (confirmed) {
                    deleteDataFiles(this.packageName, new ProgressListener(this));
                }
            }

            final String pkgName = this.packageName;
            // On the root path, RootUninstallCallback may still fall back to the system screen if
            // the package remains installed.
            if (useRoot) {
                RootUninstallCallback callback = new RootUninstallCallback(this, pkgName);
                AppUninstaller.uninstallAsRoot(context, pkgName, callback);
            } else {
                NotificationHelper.getInstance().cancelByKey(appName, pkgName);
                AppUninstaller.startSystemUninstall(context, pkgName);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted await, is logged; the finally block still
            // unlocks, and the method returns null in every case.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return null;
    }

    /**
     * Builds the path list from each line of the download record file, then adds the package's
     * external obb and data folders, and deletes each path that the guard below allows while
     * reporting i+1 of the total. Example: a record with 3 lines gives a total of 5, and deleting
     * the obb folder reports 4 of 5.
     */
    private boolean deleteDataFiles(String packageName, UninstallCallback callback) {
        boolean isSuccess = false;

        File downDatFile = FileUtils.getDownloadRecordFile(context, packageName);
        // Without a download record file only the obb and data folders are deleted.
        boolean recordExists = downDatFile.exists();
        List<String> needDelFiles = new ArrayList<String>();

        int needDelFileCount = needDelFiles.size();
        FileReader downFileReader = null;
        try {
            if (recordExists) {
                downFileReader = new FileReader(downDatFile);
                BufferedReader reader = new BufferedReader(downFileReader);
                // Reads lines while the reader reports buffered input is ready.
                while (reader.ready()) {
                    needDelFiles.add(reader.readLine());
                }

                try {
                    reader.close();
                } catch (IOException e) {
                    // A failed close dismisses the progress dialog through onCancelRequested.
                    callback.onCancelRequested();
                }
            }

            String obb_path = new File(StorageVolumes.getExternalRoot(context), "Android/obb/" + packageName)
                    .getAbsolutePath();
            String data_path = new File(StorageVolumes.getExternalRoot(context), "Android/data/" + packageName)
                    .getAbsolutePath();
            needDelFiles.add(obb_path);
            needDelFiles.add(data_path);

            needDelFileCount = needDelFiles.size();

            for (int i = 0; i < needDelFileCount; ++i) {
                String path = needDelFiles.get(i);

                // Keeps a blank line, or an entry naming the shared Android, Android/obb or
                // Android/data folder itself, from deleting that whole folder; a skipped entry
                // reports no progress.
                if (!TextUtils.isEmpty(path)
                        && !path.endsWith("Android") && !path.endsWith("Android/")
                        && !path.endsWith("Android/obb") && !path.endsWith("Android/obb/")
                        && !path.endsWith("Android/data") && !path.endsWith("Android/data/")) {
                    FileUtils.delete(new File(path));
                    callback.onProgress(i + 1, needDelFileCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A progress of -1 gives a negative percentage, which ProgressListener ignores.
            callback.onProgress(-1, needDelFileCount);
        } finally {
            if (downFileReader != null) {
                try {
                    downFileReader.close();
                } catch (IOException e) {
                    callback.onCancelRequested();
                }
            }

            // The record file is deleted whatever happened above, and onFinished dismisses the
            // progress dialog.
            FileUtils.delete(downDatFile);
            callback.onFinished();
        }
        isSuccess = true;

        return isSuccess;
    }

    /**
     * onProgress receives a step and a total, with -1 as the step on error; onCancelRequested is
     * called when closing the record fails, and onFinished is called once at the end.
     */
    public interface UninstallCallback {
        void onProgress(long progress, long total);

        boolean onCancelRequested();

        void onFinished();
    }
}
