/*
 * Deletes files off the main thread and cleans up their records. doInBackground cancels each
 * path's notification and deletes each file that FileUsageTracker reports unused. It then removes
 * APK and download-info rows for just those paths and clears download state for every path given.
 * onPreExecute and onPostExecute can show a blocking progress dialog in the shared
 * UiHelper.deleteDialog slot and a toast with the count that doInBackground returns.
 */
package app.backup.task;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import app.data.ApkRecordDao;
import app.db.table.DownloadInfoTable;
import app.database.ContentHelper;
import app.download.model2.DownloadRecord;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.NotificationHelper;
import app.ui.ToastHelper;
import app.ui.detail.SimpleMessageDialog;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import common.async.AsyncTaskBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteFilesTask extends AsyncTaskBase {
    public Context context;
    /**
     * When true, a non-cancelable message dialog is shown before work starts; onPostExecute
     * dismisses any showing delete dialog whatever this flag is.
     */
    public boolean showProgress = false;
    /**
     * When true, a toast reports the value returned by doInBackground; the two-argument
     * constructor leaves it false.
     */
    public boolean showResult = false;

    public DeleteFilesTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public DeleteFilesTask(Context context, boolean showProgress, boolean showResult) {
        this.context = context;
        this.showProgress = showProgress;
        this.showResult = showResult;
    }

    @Override
    public void onPreExecute() {
        if (showProgress) {
            // A new dialog is created only if none is showing, so overlapping tasks share one
            // on-screen dialog.
            if (null == UiHelper.deleteDialog || !UiHelper.deleteDialog.isShowing()) {
                UiHelper.deleteDialog = new SimpleMessageDialog(ActivityHolder.activity);
                UiHelper.deleteDialog.setMessage(DiguaApp.instance.getString(R.string.download_management_tips_file_manage_title_delete));
                UiHelper.deleteDialog.setCancelable(false);
                UiHelper.deleteDialog.show();
            }
        }


    }

    @Override
    public void onPostExecute(Object o) {
        if (UiHelper.deleteDialog != null && UiHelper.deleteDialog.isShowing()) {
            UiHelper.deleteDialog.dismiss();
        }
        if (showResult) {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            // The result is cast to Integer, matching the boxed int that doInBackground returns.
            String text = String.format(context.getString(R.string.download_management_tips_deleted_files), (Integer) o);
            try {
                toastHelper.showToastText(text, Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the files that are not in use and returns the number of paths passed in.
     */
    @Override
    public Object doInBackground(Object[] paths) {
        final String[] p = (String[]) paths;
        final ArrayList<String> toDelete = new ArrayList<>();
        for (final String path : p) {
            if (path != null) {
                // The notification id is the hash code of the package name found for this path in
                // the cached entries.
                NotificationHelper.getInstance().notificationManager
                        .cancel(findPackageName(FileUsageTracker.cachedEntries, path).hashCode());
                final File f = new File(path);
                // Only paths whose files were actually deleted go on to the database cleanup, so
                // an in-use file keeps its rows. E.g. for three paths with one in use, rows are
                // removed for two while the task still returns 3.
                if (FileUsageTracker.deleteIfUnused(f)) {
                    toDelete.add(path);
                }
            }
        }
        if (!toDelete.isEmpty()) {
            ApkRecordDao.deleteByPaths(context, toDelete);
            deleteDownloadInfoByPath(context, toDelete);
        }
        // Download state is cleared for every given path, including in-use and null entries.
        DownloadStateTracker.clearPaths(context, p);
        return p.length;
    }

    /**
     * Returns the package name of the cached entry with the given path, or an empty string.
     */
    private static String findPackageName(List<DownloadRecord> entries, String path) {
        if (entries != null) {
            for (DownloadRecord entry : entries) {
                if (path.equals(entry.path)) {
                    return entry.packageName;
                }
            }
        }
        return "";
    }

    private static void deleteDownloadInfoByPath(Context context, List<String> paths) {
        if (!paths.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            Uri uri = DownloadInfoTable.CONTENT_URI;
            for (String path : paths) {
                // One delete operation per path, matched exactly on the PATH column; all of them
                // are applied as a single batch.
                operations.add(ContentProviderOperation.newDelete(uri).withSelection("PATH=?", new String[]{path}).build());
            }
            // Observers are notified only when the batch returns more than zero, so a batch that
            // deletes nothing sends no change notification.
            if (ContentHelper.applyBatch(context.getContentResolver(), uri, operations) > 0) {
                context.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
            }
        }
    }
}
