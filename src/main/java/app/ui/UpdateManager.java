/*
 * Drives the app's own update dialog and download. showUpdate stores the resource and package
 * data, attaches or reuses an UpdateDialogFragment on the top activity, and wires its confirm
 * button to progressClickListener. A click either prompts install of an APK already on disk or
 * submits a DownloadRunnable to TaskExecutor. TimedCount events arriving through onEventMainThread
 * start a DownloadProgressTask, which reads the download record off the main thread, updates the
 * bar and texts, and finally installs, ignores, or pauses and reports failure. All view updates go
 * through the static setters, which skip silently while the dialog or its views are null.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.ApkRecordDao;
import app.data.DownloadDao;
import app.download.model2.DownloadInfo;
import app.download.model2.DownloadRecord;
import app.download2.DownloadTaskManager;
import app.event.TimedCount;
import app.install.InstallManager;
import app.ui.fragment.UpdateDialogFragment;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.FirstActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateManager {
    public static UpdateManager instance;
    public ResourceDetailTO resourceDetail;
    public PackageTO packageInfo;
    /**
     * Size in bytes used for the progress text. It comes from the package, or from the download
     * record while it is still 0.
     */
    public long totalSize;
    public String sizeText;
    public UpdateDialogFragment dialog;
    public boolean forceUpdate;
    /**
     * Passed to DownloadDao.findById as the record id, and compared with each TimedCount's
     * timestamp.
     */
    public long downloadedSize;

    public View.OnClickListener progressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The defaults 0 and 100 apply when no dialog or bar exists, so progress == max is
            // false and the content view is shown.
            int progress = 0;
            if (dialog != null && dialog.progressBar != null) {
                progress = dialog.progressBar.getProgress();
            }
            int max = 100;
            if (dialog != null && dialog.progressBar != null) {
                max = dialog.progressBar.getMax();
            }
            if (progress == max) {
                setViewVisibility(UpdateManager.this, View.GONE);
                setHintVisibility(UpdateManager.this, View.VISIBLE);
            } else {
                setViewVisibility(UpdateManager.this, View.VISIBLE);
                setHintVisibility(UpdateManager.this,  View.GONE);
            }
            String path = null;
            // Needs packageInfo set by showUpdate. The first matching record's title is used as
            // the APK path.
            List<DownloadRecord> records = ApkRecordDao.findByPackageAndVersion(DiguaApp.instance,
                    DiguaApp.instance.getPackageName(), packageInfo.getVersionCode());
            if(!records.isEmpty()){
                path = records.get(0).title;
            }
            if( DebugFlags.enabled){
                Log.e(" forceUpgrade ", " isApkDownloaded downloadedApkPath " + path
                        + " versionCode " + packageInfo.getVersionCode() );
            }
            boolean isApkDownloaded = false;
            // An APK already on disk skips the download: install is prompted and the dialog is put
            // in the finished state at 100%.
            if ( path != null && new File(path).exists()) {
                InstallManager.promptInstall(DiguaApp.instance, path);
                isApkDownloaded = true;
            }

            if (isApkDownloaded) {
                setProgressValue(UpdateManager.this, 100);
                setStatusText(UpdateManager.this, formatProgressText(UpdateManager.this, 100));
                setViewVisibility(UpdateManager.this,  View.GONE);
                setHintVisibility(UpdateManager.this,  View.VISIBLE);
                setHintText(UpdateManager.this, R.string.update_download_done);
            } else {
                // Nothing is downloaded unless showUpdate supplied both resource and package data.
                if (resourceDetail != null && packageInfo != null) {
                    // 下载
                    TaskExecutor.submitTask(new DownloadRunnable(UpdateManager.this));
                }
            }
        }
    };

    /**
     * Bytes done are computed as totalSize * progress / 100 in long arithmetic. For example,
     * 20,000,000 bytes at 45 gives 9,000,000, which is formatted and shown next to sizeText.
     */
    public static String formatProgressText(UpdateManager updateManager, int progress) {
        return DiguaApp.instance.getString(R.string.update_progress_text,
                UiUtils.formatSizeOneDecimal(Long.valueOf(updateManager.totalSize * progress / 100)), updateManager.sizeText);
    }

    public static void setStatusText(UpdateManager updateManager, String text) {
        if (updateManager.dialog != null && updateManager.dialog.titleView != null) {
            updateManager.dialog.titleView.setText(text);
        }
    }

    /**
     * Shows or hides the dialog's contentView, while setHintVisibility does the same for
     * confirmButton.
     */
    public static void setViewVisibility(UpdateManager updateManager, int visibility) {
        if (updateManager.dialog != null && updateManager.dialog.contentView != null) {
            updateManager.dialog.contentView.setVisibility(visibility);
        }
    }

    public static void setHintVisibility(UpdateManager updateManager, int visibility) {
        if (updateManager.dialog != null && updateManager.dialog.confirmButton != null) {
            updateManager.dialog.confirmButton.setVisibility(visibility);
        }
    }

    public static void setProgressValue(UpdateManager updateManager, int i) {
        if (updateManager.dialog != null && updateManager.dialog.progressBar != null) {
            updateManager.dialog.progressBar.setProgress(i);
        }
    }

    public static void setHintText(UpdateManager updateManager, int i) {
        if (updateManager.dialog != null && updateManager.dialog.confirmButton != null) {
            updateManager.dialog.confirmButton.setText(i);
        }
    }

    public void showUpdate(ResourceDetailTO resourceDetailTO, PackageTO packageTO) {
        resourceDetail = resourceDetailTO;
        packageInfo = packageTO;
        long j = 0;
        // A null package leaves the size at 0, which doInBackground later replaces with the
        // download's own size.
        if (packageTO != null) {
            j = packageTO.getFileSize();
        }
        totalSize = j;
        sizeText = UiUtils.formatSizeOneDecimal(j);
        Activity topActivity = ActivityHolder.topActivity;
        // No dialog is shown while no activity is on top or the top activity is FirstActivity. Any
        // other top activity must be a BaseActivity for the cast to succeed.
        if (topActivity != null && !(topActivity instanceof FirstActivity)) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            // Reusing the fragment found by tag keeps repeated calls from stacking several update
            // dialogs.
            dialog = (UpdateDialogFragment) baseActivity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
            if (dialog == null) {
                // resourceDetailTO must be non-null when a new dialog is built. update_force is
                // always set to true.
                String description = resourceDetailTO.getDescription();
                UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("update_description", description);
                bundle.putBoolean("update_force", true);
                updateDialogFragment.setArguments(bundle);
                dialog = updateDialogFragment;
            }
            if (!dialog.isVisible()) {
                // The click listener is set on both new and reused fragments before they are
                // shown.
                dialog.confirmListener = progressClickListener;
                synchronized (this) {
                    // A fragment not yet in the manager is added under its tag, and one already
                    // added is shown again. commitAllowingStateLoss avoids an exception when the
                    // activity has already saved its state.
                    if (!dialog.isAdded()) {
                        FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                        transaction.add(dialog, UpdateDialogFragment.TAG);
                        transaction.commitAllowingStateLoss();
                    } else {
                        try {
                            baseActivity.getSupportFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Fragment transactions commit asynchronously, so the 0% text is set after 200 ms. If the
        // title view is still missing by then, setStatusText does nothing.
        DiguaApp.instance.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatusText(UpdateManager.this, formatProgressText(UpdateManager.this, 0));
            }
        }, 200L);
    }

    /**
     * 进度回来
     */
    public void onEventMainThread(TimedCount timedCount) {

        // EventBus calls this on the main thread for each posted TimedCount while this object is
        // registered. Each matching event starts a new background read.
        if (timedCount.timestamp!= downloadedSize) return;

        new DownloadProgressTask().execute(new Long[]{downloadedSize});
    }

    /**
     * Params are Long ids, progress is an Integer pair {status, percent}, and the result is the
     * DownloadInfo or null.
     */
    public class DownloadProgressTask extends AsyncTask {

        @Override
        public void onProgressUpdate(Object[] progressUpdate) {
            Integer[] integerArr = (Integer[]) progressUpdate;
            // Status 2 moves the bar and hides the button, and status 80 at 100% shows the button
            // with the done text. The title text is updated for every status.
            if (integerArr[0] == 2) {
                setProgressValue(UpdateManager.this, integerArr[1]);
                setHintVisibility(UpdateManager.this, View.GONE);
            } else if (integerArr[0] == 80 && integerArr[1] == 100) {
                setHintVisibility(UpdateManager.this, View.VISIBLE);
                setHintText(UpdateManager.this, R.string.update_download_done);
            }
            setStatusText(UpdateManager.this, formatProgressText(UpdateManager.this, integerArr[1]));
        }

        @Override
        public void onPostExecute(Object object) {
            super.onPostExecute(object);
            DownloadInfo downloadInfo = (DownloadInfo) object;
            if (downloadInfo != null) {
                // Only status 80 with an existing file that passes isFinalFile leads to install.
                // EventBus is unregistered first, so no further progress events start tasks.
                if (downloadInfo.status == 80
                        && downloadInfo.filePath != null && new File(downloadInfo.filePath).exists()) {
                    if (downloadInfo.isFinalFile()) {
                        EventBus.getDefault().unregister(UpdateManager.this);
                        setProgressValue(UpdateManager.this, 100);
                        setViewVisibility(UpdateManager.this, View.GONE);
                        setHintVisibility(UpdateManager.this, View.VISIBLE);
                        InstallManager.promptInstall(DiguaApp.instance, downloadInfo.filePath);
                    }
                } else if (downloadInfo.status == 1
                        || downloadInfo.status == 2
                        || downloadInfo.status == 5
                        || downloadInfo.status == 3
                        || downloadInfo.status == 80) {
                    // 这些状态不处理
                } else {
                    // Status 80 without an existing file is ignored, as are 1, 2, 3 and 5. Any
                    // other status pauses this download, restarts the download service, resets the
                    // bar to 0 and shows the failed text on the button.
                    DownloadTaskManager taskManager = DownloadTaskManager.getInstance(DiguaApp.instance);
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(downloadInfo.downloadId);
                    taskManager.pauseTasks(ids);
                    DiguaApp.instance.startDownloadService();
                    setProgressValue(UpdateManager.this, 0);
                    setViewVisibility(UpdateManager.this, View.GONE);
                    setHintVisibility(UpdateManager.this, View.VISIBLE);
                    setHintText(UpdateManager.this, R.string.update_download_failed);
                }
            }
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            Long[] objectArr = (Long[]) objArr;
            DownloadInfo downloadInfo = DownloadDao.findById(DiguaApp.instance, objectArr[0]);
            if (downloadInfo != null ) {

                long curSize = downloadInfo.getOffset();
                long totalSize = downloadInfo.getSize();
                // The package size wins when known; otherwise the download's size is adopted for
                // the progress text.
                if (UpdateManager.this.totalSize == 0) {
                    UpdateManager.this.totalSize = totalSize;
                    UpdateManager.this.sizeText = UiUtils.formatSizeOneDecimal(totalSize);
                }
                int progress = 0;
                // The percentage is an integer, so 3,500,000 of 10,000,000 bytes gives 35. A size
                // of 0 leaves the percentage at 0 instead of dividing by zero.
                if (totalSize > 0) {
                    progress = (int) ((curSize * 100) / totalSize);
                }
                publishProgress(new Integer[]{downloadInfo.status, progress});
            }
            // Returned even when null, and onPostExecute skips a null record.
            return downloadInfo;
        }
    }
}
