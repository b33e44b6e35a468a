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

/**
 * Inserts new download rows into the content provider and returns the stored task.
 */
public class DownloadRecordStore {
    public Context context;

    public DownloadRecordStore(Context context2) {
        this.context = context2;
    }


    public DownloadInfo insertTask(String str, String str2, FileType fileType, Long l, Long l2, Long l3, String str3, String str4, String str5, String str6, long j, String str7, boolean z, boolean z2, String str8, long j2, String str9, String str10) {
        String str11;
        List storagePaths = PathConfig.getStoragePaths(this.context);
        // The second storage path is used only when external APK saving is enabled and more than
        // one path exists; otherwise the first path is used, which fails if the list is null or
        // empty.
        String str12 = (((!DownloadHelper.isApkSaveToExternal()) || storagePaths == null || storagePaths.size() <= 1) ? 0 : 1) != 0 ? (String) storagePaths.get(1) : (String) storagePaths.get(0);
        Context context2 = this.context;
        ReentrantLock reentrantLock = FileUtil.fileLock;
        List storagePaths2 = PathConfig.getStoragePaths(context2);
        if (storagePaths2 == null || storagePaths2.isEmpty()) {
            str11 = "";
        } else {
            str11 = (String) storagePaths2.get(0);
        }
        // The primary temp dir is used when the chosen storage is the first path, otherwise the SD
        // temp dir.
        File tempDownloadFile = FileUtil.getTempDownloadFile(context2,
                (str11.equals(str12) ? FileUtil.getTempDir(context2) : FileUtil.getSdTempDir(context2)).getAbsolutePath(),
                str, l, l2, l3, str5, str8);
        DownloadInfo downloadInfo = null;
        if (tempDownloadFile != null) {
            String absolutePath2 = tempDownloadFile.getAbsolutePath();
            // An existing row with the same URL or the same temp path counts as a duplicate.
            Cursor query = ContentHelper.query(context2, context2.getContentResolver(), DownloadInfoTable.CONTENT_URI, new String[]{"_id", "VISIBLE"}, "URL = ? or PATH =?", new String[]{str, absolutePath2}, null);
            boolean z3 = true;
            if (query != null) {
                if (query.getCount() > 0) {
                    // A visible request for a hidden duplicate makes that duplicate visible again,
                    // instead of adding a second row.
                    if (z2) {
                        query.moveToFirst();
                        long longColumn = AppUtils.getLongColumn(query, "_id", -1L);
                        if (AppUtils.getIntColumn(query, "VISIBLE", 1) != 1) {
                            z3 = false;
                        }
                        if (!z3) {
                            DownloadDao.updateVisible(context2, longColumn, true);
                        }
                    }
                    query.close();
                    // The task already exists, so nothing is inserted.
                    return null;
                }
                query.close();
            }
            if (tempDownloadFile.exists()) {
                // Leftover temp bytes are deleted so the new task starts from zero.
                FileUtil.deleteFile(tempDownloadFile);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("URL", str);
            contentValues.put("SSL_URL", str2);
            contentValues.put("PATH", absolutePath2);
            contentValues.put("RESOURCE_TYPE_ID", l);
            contentValues.put("RESOURCE_ID", l2);
            contentValues.put("PACKAGE_ID", l3);
            contentValues.put("CHANNEL_ID", 0);
            contentValues.put("NAME", str3);
            contentValues.put("ICON_URL", str4);
            contentValues.put("PACKAGE_NAME", str5);
            contentValues.put("VERSION_CODE", j);
            contentValues.put("VERSION_NAME", str6);
            contentValues.put("CREATED_DATE", System.currentTimeMillis());
            contentValues.put("DOWNLOAD_TYPE", fileType.code);
            contentValues.put("FIRST_SPELL", TextUtils.isEmpty(str3) ? "#" : UiHelper.getFirstSpell(str3));
            // z chooses the initial status: 4 when true, 5 when false.
            if (z) {
                contentValues.put("STATUS", 4);
            } else {
                contentValues.put("STATUS", 5);
            }
            contentValues.put("VISIBLE", Integer.valueOf(z2 ? 1 : 0));
            contentValues.put("SD_PATH", str12);
            // Calls longValue on l, l2 and l3 when str4 is not empty, so those must not be null in
            // that case.
            if (!(TextUtils.isEmpty(str4) || l.longValue() == 0 || l2.longValue() == 0 || l3.longValue() == 0)) {
                contentValues.put("RESOURCE_COUNT", 1);
            }
            if (!TextUtils.isEmpty(str7)) {
                contentValues.put("UPGRADE_PACKAGE_NAME", str7);
            }
            contentValues.put("MIME_TYPE", str8);
            // TOTAL_BYTES is stored only for resource types 1, 2 and 5.
            if (l != null && (l.longValue() == 1 || l.longValue() == 5 || l.longValue() == 2)) {
                contentValues.put("TOTAL_BYTES", Long.valueOf(j2));
            }
            if (!TextUtils.isEmpty(str9)) {
                contentValues.put("URL_BACKUP", str9);
            }
            if (!TextUtils.isEmpty(str10)) {
                contentValues.put("SSL_URL_BACKUP", str10);
            }
            Uri insert = context2.getContentResolver().insert(DownloadInfoTable.CONTENT_URI, contentValues);
            if (insert != null) {
                context2.getContentResolver().notifyChange(insert, null);
                context2.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
                downloadInfo = DownloadDao.findById(context2, ContentUris.parseId(insert));
            }
        }
        if (downloadInfo != null) {
            // The returned object and the tracker always get status 5, even when status 4 was
            // stored in the row.
            downloadInfo.status = 5;
            DownloadStateTracker.addTask(this.context, downloadInfo);
            EventTracker.logResource("download_start", l2, l);
        }
        return downloadInfo;
    }
}
