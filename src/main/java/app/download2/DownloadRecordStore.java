/*
 * Creates the database row for a new download task and returns it as a DownloadInfo. insertTask
 * picks a storage root and derives the temporary download file. If a row with the same URL or
 * temporary path exists, it inserts nothing and returns null, first making a hidden existing row
 * visible when asked to. After a successful insert it notifies content observers, reads the row
 * back, registers it with DownloadStateTracker and logs a download_start event.
 */
package app.download2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.backup.task.DownloadStateTracker;
import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download.model2.DownloadInfo;
import app.geetest.UiHelper;
import app.ui.DownloadHelper;
import app.ui.EventTracker;
import app.ui.FileUtil;
import app.ui.AppUtils;

import app.storage.PathConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadRecordStore {
    public Context context;

    public DownloadRecordStore(Context context) {
        this.context = context;
    }


    public DownloadInfo insertTask(String url, String httpsUrl, FileType fileType, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, long versionCode, String upgradePackageName, boolean startPaused, boolean visible, String mimeType, long totalBytes, String backupUrl, String httpsBackupUrl) {
        String firstStoragePath;
        List storagePaths = PathConfig.getStoragePaths(this.context);
        // The second storage path is used only when saving APKs externally is enabled and at least
        // two paths exist; otherwise the first. With paths [internal, sd] and the setting on, sd
        // is chosen.
        String storagePath = (((!DownloadHelper.isApkSaveToExternal()) || storagePaths == null || storagePaths.size() <= 1) ? 0 : 1) != 0 ? (String) storagePaths.get(1) : (String) storagePaths.get(0);
        Context context = this.context;
        ReentrantLock reentrantLock = FileUtil.fileLock;
        List storagePaths2 = PathConfig.getStoragePaths(context);
        if (storagePaths2 == null || storagePaths2.isEmpty()) {
            firstStoragePath = "";
        } else {
            firstStoragePath = (String) storagePaths2.get(0);
        }
        // The chosen root is compared with the first storage path: when they are equal the
        // internal temp dir is used, otherwise the SD temp dir.
        File tempDownloadFile = FileUtil.getTempDownloadFile(context,
                (firstStoragePath.equals(storagePath) ? FileUtil.getTempDir(context) : FileUtil.getSdTempDir(context)).getAbsolutePath(),
                url, resourceTypeId, resourceId, packageId, packageName, mimeType);
        DownloadInfo downloadInfo = null;
        if (tempDownloadFile != null) {
            String tempPath = tempDownloadFile.getAbsolutePath();
            // A duplicate is any row with this URL or this temporary path; a null cursor skips the
            // check and the insert goes ahead.
            Cursor query = ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, new String[]{"_id", "VISIBLE"}, "URL = ? or PATH =?", new String[]{url, tempPath}, null);
            boolean existingVisible = true;
            if (query != null) {
                if (query.getCount() > 0) {
                    // Only a visible request touches the existing row, setting it visible when its
                    // VISIBLE column is not 1. A hidden request leaves it as is.
                    if (visible) {
                        query.moveToFirst();
                        long longColumn = AppUtils.getLongColumn(query, "_id", -1L);
                        if (AppUtils.getIntColumn(query, "VISIBLE", 1) != 1) {
                            existingVisible = false;
                        }
                        if (!existingVisible) {
                            DownloadDao.updateVisible(context, longColumn, true);
                        }
                    }
                    query.close();
                    // The task already exists, so nothing is inserted.
                    return null;
                }
                query.close();
            }
            // No row refers to this path any more, so any file already there is deleted before the
            // new row claims it.
            if (tempDownloadFile.exists()) {
                FileUtil.deleteFile(tempDownloadFile);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("URL", url);
            contentValues.put("SSL_URL", httpsUrl);
            contentValues.put("PATH", tempPath);
            contentValues.put("RESOURCE_TYPE_ID", resourceTypeId);
            contentValues.put("RESOURCE_ID", resourceId);
            contentValues.put("PACKAGE_ID", packageId);
            contentValues.put("CHANNEL_ID", 0);
            contentValues.put("NAME", name);
            contentValues.put("ICON_URL", iconUrl);
            contentValues.put("PACKAGE_NAME", packageName);
            contentValues.put("VERSION_CODE", versionCode);
            contentValues.put("VERSION_NAME", versionName);
            contentValues.put("CREATED_DATE", System.currentTimeMillis());
            contentValues.put("DOWNLOAD_TYPE", fileType.code);
            // An empty name gets "#"; otherwise UiHelper.getFirstSpell of the name is stored.
            contentValues.put("FIRST_SPELL", TextUtils.isEmpty(name) ? "#" : UiHelper.getFirstSpell(name));
            // startPaused chooses the initial status: 4 when true, 5 when false.
            if (startPaused) {
                contentValues.put("STATUS", 4);
            } else {
                contentValues.put("STATUS", 5);
            }
            contentValues.put("VISIBLE", Integer.valueOf(visible ? 1 : 0));
            contentValues.put("SD_PATH", storagePath);
            // Calls longValue on resourceTypeId, resourceId and packageId when iconUrl is not empty, so
            // those must not be null in that case.
            if (!(TextUtils.isEmpty(iconUrl) || resourceTypeId.longValue() == 0 || resourceId.longValue() == 0 || packageId.longValue() == 0)) {
                contentValues.put("RESOURCE_COUNT", 1);
            }
            if (!TextUtils.isEmpty(upgradePackageName)) {
                contentValues.put("UPGRADE_PACKAGE_NAME", upgradePackageName);
            }
            contentValues.put("MIME_TYPE", mimeType);
            // TOTAL_BYTES is written only for resource types 1, 2 and 5; for other types the
            // column is left unset.
            if (resourceTypeId != null && (resourceTypeId.longValue() == 1 || resourceTypeId.longValue() == 5 || resourceTypeId.longValue() == 2)) {
                contentValues.put("TOTAL_BYTES", Long.valueOf(totalBytes));
            }
            if (!TextUtils.isEmpty(backupUrl)) {
                contentValues.put("URL_BACKUP", backupUrl);
            }
            if (!TextUtils.isEmpty(httpsBackupUrl)) {
                contentValues.put("SSL_URL_BACKUP", httpsBackupUrl);
            }
            // Both the new row's URI and the table URI are notified so observers of either see the
            // insert. The row is then read back by the id parsed from the URI.
            Uri insert = context.getContentResolver().insert(DownloadInfoTable.CONTENT_URI, contentValues);
            if (insert != null) {
                context.getContentResolver().notifyChange(insert, null);
                context.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
                downloadInfo = DownloadDao.findById(context, ContentUris.parseId(insert));
            }
        }
        // A null here, whether from no temp file, a failed insert or a failed read-back, skips
        // tracking and logging and is returned as is.
        if (downloadInfo != null) {
            // The returned object carries status 5 whatever STATUS was written above, and that is
            // what DownloadStateTracker receives.
            downloadInfo.status = 5;
            DownloadStateTracker.addTask(this.context, downloadInfo);
            EventTracker.logResource("download_start", resourceId, resourceTypeId);
        }
        return downloadInfo;
    }
}
