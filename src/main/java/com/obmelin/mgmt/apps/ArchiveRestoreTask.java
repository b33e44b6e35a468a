/*
 * Restores one saved archive for a package in the background while a loading dialog is shown. The
 * constructor stores the context, archive path, package name and display name. onPreExecute shows
 * the dialog, doInBackground either cleans up a missing archive or converts and restores it, and
 * onPostExecute dismisses the dialog again. Every branch of doInBackground ends with a toast
 * posted through DiguaApp.runOnUiThread.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.DialogUtils;
import app.ui.ToastHelper;
import com.dorrevik.libcore.BackgroundTask;

import java.io.File;

public final class ArchiveRestoreTask extends BackgroundTask {
  Context context;
  private String archivePath;
  private String packageName;
  private String archiveName;

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    DialogUtils.showLoadingDialog(this.context.getResources().getString(R.string.archive_recovery_title),
        String.format(this.context.getResources().getString(R.string.archive_recovery_content), new Object[] {
            this.archiveName
        }));
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    // When the file is gone, its database row is removed and the package's stored archive count is
    // recomputed from the remaining rows. Observers of the app URI are then notified, and no
    // restore is attempted.
    if (!new File(this.archivePath).exists()) {
      ArchiveDao.deleteByPath(this.context, this.archivePath);
      int countByPackageName = ArchiveDao.countByPackageName(this.context, this.packageName);
      InstalledAppDao.setArchiveCount(this.context, this.packageName, countByPackageName);
      DiguaApp.getInstance().getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
      DialogUtils.dismissLoadingDialog();
      DiguaApp.runOnUiThread(new Runnable() {
        @Override
        public final void run() {
          ToastHelper.getInstance(context).showMessage(R.string.archive_delete_can_not_restore);
        }
      });
    } else {
      String path = this.archivePath;
      // The archive is unpacked into a ".tar" file beside it before restoring.
      String tarPath = String.valueOf(path.substring(0, path.length() - 4)) + ".tar";
      ArchiveHelper.prepareAtarBinary(this.context);
      long copyStrippingHeader = ArchiveHelper.copyStrippingHeader(this.archivePath, tarPath);
      // A copied length of zero or less is reported to the user as lack of space, and the restore
      // is not attempted.
      if (copyStrippingHeader <= 0) {
        DiguaApp.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            DialogUtils.dismissLoadingDialog();
            ToastHelper.getInstance(context).showMessage(R.string.no_space_try_later);
          }
        });
      } else {
        // The restore result is captured before the dialog is dismissed, and it then chooses
        // between the success and failure toasts.
        boolean restoreArchive = ArchiveHelper.restoreArchive(this.context, this.packageName, tarPath);
        DialogUtils.dismissLoadingDialog();
        DiguaApp.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            if (restoreArchive) {
              ToastHelper.getInstance(context).showMessage(R.string.archive_restore_sucess);
            } else {
              ToastHelper.getInstance(context).showMessage(R.string.archive_restore_failed);
            }
          }
        });
      }
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    // doInBackground always returns null, so the cast passes null through. The dialog is dismissed
    // here once more after each branch has run.
    super.onPostExecute((Long) result);
    DialogUtils.dismissLoadingDialog();
  }

  public ArchiveRestoreTask(Context context, String archivePath, String packageName, String archiveName) {
    this.context = context;
    this.archivePath = archivePath;
    this.packageName = packageName;
    this.archiveName = archiveName;
  }
}
