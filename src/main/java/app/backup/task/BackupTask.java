/*
 * Backs up one installed package in the background and records the result. onPreExecute replaces
 * any showing shared recommend dialog with a message dialog naming the backup. doInBackground
 * prepares the archive directory and helper binary, writes a config file, runs the archive backup
 * and copies the tar output to a timestamped .dar file. On success it inserts a row into the
 * archive table, refreshes the per-package archive count and posts a ToastTask to the main thread;
 * if the .dar file is missing or empty it posts a FailureDialogTask instead.
 */
package app.backup.task;

import com.obmelin.mgmt.apps.ArchiveHelper;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import app.db.table.ArchiveTable;
import app.database.ContentHelper;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.DebugFlags;
import app.ui.FileUtil;
import app.ui.detail.SimpleMessageDialog;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.provider.DatabaseProvider;

import common.async.AsyncTaskBase;

import java.io.File;

public class BackupTask extends AsyncTaskBase {
    public Context context;
    public String packageName;

    /**
     * Display name used in the progress message and stored in the NAME column; it is separate from
     * the label loaded from the package.
     */
    public String name;

    public BackupTask(Context context, String packageName, String name) {
        this.context = context;
        this.name = name;
        this.packageName = packageName;
    }

    @Override
    public Object doInBackground(Object[] params) {
        Context context = this.context;
        try {
            // Every path below is this directory's absolute path plus a separator, so the .cfg,
            // .tar and .dar files sit side by side.
            File mDir = FileUtil.getLegacyFile(FileUtil.getArchiveDir(context));
            ArchiveHelper.prepareAtarBinary(context);
            final PackageManager pm = context.getPackageManager();
            // A package that cannot be found throws NameNotFoundException, which is caught at the
            // end; the task then ends with no record, no toast and no error dialog.
            final PackageInfo packageInfo = pm.getPackageInfo(this.packageName,
                    PackageManager.GET_SIGNATURES);
            final String archiveName = packageInfo.applicationInfo.loadLabel(pm).toString();

            final String packageName = packageInfo.packageName;
            final String archivePathOnDisk = mDir.getAbsolutePath() + File.separator;

            ArchiveHelper.saveConfigFile(packageInfo, archivePathOnDisk, archiveName);

            final String dataDir = packageInfo.applicationInfo.dataDir;
            final String cfgPath = archivePathOnDisk + this.packageName + ".cfg";
            // One timestamp serves as both the .dar file-name suffix and the CREATED_DATE column,
            // so the row matches its file; e.g. package com.x with value 12345 gives
            // com.x12345.dar.
            final long fakeCreatedDate = System.currentTimeMillis();
            final String tarPath = archivePathOnDisk + this.packageName + ".tar";
            final String tarGzPath = archivePathOnDisk + this.packageName + fakeCreatedDate + ".dar";
            // The backup has to finish before copyFile reads the .tar file, and copyFile's return
            // value becomes FILE_SIZE.
            ArchiveHelper.runArchiveBackup(context, this.packageName, dataDir, cfgPath, true);
            if (DebugFlags.enabled)
                DebugFlags.log("zz", "targz onCompleted()");
            final long fileSize = ArchiveHelper.copyFile(tarPath, tarGzPath);
            if (DebugFlags.enabled)
                DebugFlags.log("zz", "BackupOperation.startBackup: done");
            // Built from the same parts as tarGzPath, using packageInfo.packageName, the name of
            // the package just looked up.
            String archivePath =archivePathOnDisk + packageName + fakeCreatedDate + ".dar";
            File myFile = new File(archivePath);
            // A missing or zero-length copy counts as failure. The dialog work is posted to the
            // main handler rather than run here, and no database row is written.
            if (!myFile.exists() || myFile.length() == 0) {
                DiguaApp.instance.getMainHandler().post(new FailureDialogTask(this, myFile));
                return null;
            }
            long versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            String archiveNameReal = name;
            Uri providerUri = DatabaseProvider.BASE_URI;
            Uri contentUri = ArchiveTable.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put("PATH", archivePath);
            values.put("PACKAGE_NAME", packageName);
            values.put("NAME", archiveNameReal);
            values.put("FILE_SIZE", fileSize);
            values.put("VERSION_CODE", versionCode);
            values.put("VERSION_NAME", versionName);
            values.put("CREATED_DATE", fakeCreatedDate);
            // ARCHIVE_ID and SIGNATURES_STR are stored as explicit nulls; the casts select the
            // matching ContentValues.put overload.
            values.put("ARCHIVE_ID", (Long) null);
            values.put("SIGNATURES_STR", (String) null);
            ContentHelper.insertRecord(context, context.getContentResolver(), contentUri, values);
            // Observers registered on the archive table URI are notified after the insert so they
            // see the new row.
            context.getContentResolver().notifyChange(contentUri, null);
            // 更新此包名的备份数量
            int count = AppUtils.countPackageRecords(context, packageName);
            // The count is taken after the insert, so it includes the archive just written.
            AppUtils.saveArchiveCount(this.context, packageName, count);
            UiHelper.dismissRecommendDialog();
            DiguaApp.instance.getMainHandler().post(new ToastTask(this, context));
        } catch (PackageManager.NameNotFoundException nnfe) {
            if (DebugFlags.enabled)
                DebugFlags.logFormat("zz", "BackupOperation.startBackup: NNFE %s", nnfe.getMessage());
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        // Dismisses the dialog in every outcome, including the NameNotFoundException path, which
        // skips the dismiss inside doInBackground.
        UiHelper.dismissRecommendDialog();
    }

    @Override
    public void onPreExecute() {
        final Resources resources = context.getResources();
        String alertText = resources.getString(
                R.string.backup_during_uninstall_failure_toast);
        // The message resource is formatted with name. Any dialog already in the shared
        // recommendDialog slot is dismissed first, so only one is on screen.
        String backupText = String.format(resources.getString(
                R.string.backup_during_uninstall_failure_msg), name);
        if (UiHelper.recommendDialog != null && UiHelper.recommendDialog.isShowing()) {
            UiHelper.recommendDialog.dismiss();
        }
        UiHelper.recommendDialog = new SimpleMessageDialog(ActivityHolder.activity);
        UiHelper.recommendDialog.titleText = alertText;
        // Text is stored in the fields and is also pushed into the views when they already exist,
        // so it appears whether or not the dialog has built its views yet.
        if (UiHelper.recommendDialog.titleView != null) {
            UiHelper.recommendDialog.titleView.setText(alertText);
        }
        UiHelper.recommendDialog.messageText = backupText;
        if (UiHelper.recommendDialog.messageView != null) {
            UiHelper.recommendDialog.messageView.setText(backupText);
        }
        UiHelper.recommendDialog.setCancelable(true);
        UiHelper.recommendDialog.show();
    }
}
