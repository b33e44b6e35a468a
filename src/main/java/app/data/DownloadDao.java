/*
 * Reads and writes download rows through ContentHelper against DownloadInfoTable's content URI,
 * and every list and find method turns rows into DownloadInfo through readTask. Most writers do
 * three things after the database update: they sync the in-memory task maps in
 * DownloadStateTracker, notify the row's URI from DatabaseProvider.buildUri, and, for status and
 * progress changes, post a TimedCount on the default EventBus through postStatusEvent. findAll,
 * findByType, findUpgradeTasks and findReadyUpgradeTasks return null rather than an empty list
 * when ContentHelper yields no cursor.
 */
package app.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.backup.task.DownloadStateTracker;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download.model2.DownloadInfo;
import app.download2.FileType;
import app.event.TimedCount;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceId;
import com.obmelin.provider.DatabaseProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import com.obmelin.db.util.CursorReader;
public class DownloadDao {

    /**
     * Deletes the row with this _id and notifies that row's own URI. It returns the count reported
     * by ContentHelper.delete.
     */
    public static int deleteById(Context context, long id) {
        ContentResolver contentResolver = context.getContentResolver();

        int count = ContentHelper.delete(context, contentResolver, DownloadInfoTable.CONTENT_URI, "_id=?",
                new String[] {String.valueOf(id)});
        context.getContentResolver().notifyChange(DatabaseProvider.buildUri(id), null);

        return count;
    }

    /**
     * Deletes by exact PATH match, which can remove several rows. No single id is at hand, so the
     * whole table URI is notified instead of a row URI. Tracker maps are not touched.
     */
    public static int deleteByPath(Context context, String absolutePath) {

        ContentResolver contentResolver = context.getContentResolver();

        int count = ContentHelper.delete(context, contentResolver, DownloadInfoTable.CONTENT_URI, "PATH=?",
                new String[] {absolutePath});
        context.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);

        return count;
    }



    /**
     * Collects the PATH value, read into filePath, of every row with this package and a
     * VERSION_CODE at or below versionCode. For versionCode 5, rows with 3 and 5 match and a row
     * with 6 does not. It returns an empty list, not null, when there is no cursor.
     */
    public static List<String> findNamesByPackage(Context context, String packageName, long versionCode) {
        List<String> appNames = new ArrayList<String>();
        ContentResolver contentResolver = context.getContentResolver();
        String where = "PACKAGE_NAME=? and VERSION_CODE<=? ";

        String[] selectionArgs = {packageName,String.valueOf(versionCode)};
        Cursor cursor = ContentHelper.query(context, contentResolver, DownloadInfoTable.CONTENT_URI, null, where, selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DownloadInfo downloadInfo = DownloadDao.readTask(context, cursor);
                    appNames.add(downloadInfo.filePath);
                }
            } finally {
                cursor.close();
            }
        }

        return appNames;
    }


    /**
     * Counts visible rows whose DOWNLOAD_TYPE is 1501 and whose STATUS is not 80. 1501 is also
     * readTask's default type. Only _id is projected, and the cursor's row count is the result; it
     * is 0 when there is no cursor.
     */
    public static final int countGameDownloads(Context context) {

        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] {"_id"};
        String selection = "DOWNLOAD_TYPE =? and VISIBLE=1 and STATUS<>?";
        String[] selectionArgs = new String[] {String.valueOf(1501), String.valueOf(80)};
        Cursor c = ContentHelper.query(context, contentResolver, DownloadInfoTable.CONTENT_URI, projection, selection,
                selectionArgs, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.close();
        }

        return count;

    }


    /**
     * Selects rows with UPGRADE_PACKAGE_NAME set and keeps only those where that value, which
     * readTask stores in mimeType, is non-empty. Rows holding an empty string are dropped. An
     * exception while reading is printed, and the rows collected so far are returned.
     */
    public static List<DownloadInfo> findUpgradeTasks(Context context) {
        List<DownloadInfo> tasks = null;
        ContentResolver contentResolver = context.getContentResolver();
        String orderSelection = "UPGRADE_PACKAGE_NAME IS NOT NULL ";

        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, contentResolver, DownloadInfoTable.CONTENT_URI, null,
                    orderSelection, null, null);

            if (cursor == null) return tasks;
            tasks = new ArrayList<DownloadInfo>();

            while (cursor.moveToNext()) {
                DownloadInfo task = DownloadDao.readTask(context, cursor);
                if (!TextUtils.isEmpty(task.mimeType)) {
                    tasks.add(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tasks;
    }


    /**
     * Counts the same rows that findUpgradeTasks selects, but without its non-empty filter, so the
     * count can exceed that list's size. A failing query is printed and gives 0.
     */
    public static int countUpgradeTasks(Context context) {

        int count = 0;
        ContentResolver contentResolver = context.getContentResolver();
        String orderSelection = "UPGRADE_PACKAGE_NAME IS NOT NULL ";
        String[] projection = new String[] {"_id"};
        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, contentResolver,  DownloadInfoTable.CONTENT_URI, projection,
                     orderSelection, null, null);
            if (cursor  !=  null) {
                count = cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * Selects upgrade rows with STATUS 80. It keeps those whose package is not marked as ignored
     * and whose stored versionCode is above the installed one.
     */
    public static List<DownloadInfo> findReadyUpgradeTasks(Context context) {
        List<DownloadInfo> tasks = null;
        ContentResolver contentResolver = context.getContentResolver();
        String orderSelection = "UPGRADE_PACKAGE_NAME IS NOT NULL and STATUS=80";

        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, contentResolver, DownloadInfoTable.CONTENT_URI, null,
                    orderSelection, null, null);

            if (cursor == null) return tasks;
            tasks = new ArrayList<DownloadInfo>();

            while (cursor.moveToNext()) {
                DownloadInfo task = DownloadDao.readTask(context, cursor);
                if (AppUtils.isUpdateIgnored(context, task.packageName)) {
                    continue;
                }
                // A failed lookup or a null packageName counts as installed version 0, so the task
                // is kept whenever its versionCode is positive. For a task with versionCode 12, an
                // installed 10 keeps it and an installed 12 drops it.
                long installedVersionCode = 0;
                try {
                    installedVersionCode = task.packageName != null ? AppUtils.getInstalledVersionCode(context,
                            task.packageName) : 0;
                }catch (Exception e){
                    // treat as not installed
                }
                if (installedVersionCode < task.versionCode ) {
                    tasks.add(task);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tasks;
    }


    /**
     * Returns true when at least one row has both this resource id and this resource type id, and
     * false when there is no cursor. Only _id is projected because only the row count matters.
     */
    public static boolean existsResource(Context context, long resourceId, long resourceTypeId) {
        Cursor cursor = null;
        try {
            String selection = "RESOURCE_ID=? and RESOURCE_TYPE_ID=?";
            String[] selectionArgs = new String[] {String.valueOf(resourceId),String.valueOf(resourceTypeId)};
            String[] projection = new String[] {"_id"};
            ContentResolver resolver = context.getContentResolver();
            cursor = ContentHelper.query(context, resolver, DownloadInfoTable.CONTENT_URI, projection, selection,
                    selectionArgs, null);
            return cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * ids must not be null, and an empty list returns 0 at once. For each non-null id it writes
     * STATUS 4, sets the entry to 4 in whichever tracker maps hold the id, and notifies the row
     * URI. It returns the summed update counts.
     */
    public static int updateStatusToPaused(Context context, List<Long> ids) {
        if (ids.isEmpty()) {
            return 0;
        }

        int count = 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put("STATUS", Integer.valueOf(4));
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            count += ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues, "_id=?",
                    new String[]{String.valueOf(id)});

            // status takes the previous value from downloadTasks only, and an untracked id leaves
            // it 0. It must be read before the overwrite on the next lines.
            int status = 0;
            if (DownloadStateTracker.downloadTasks.containsKey(id)) {
                DownloadStateTracker.TaskKey taskKey = DownloadStateTracker.downloadTasks.get(id);
                status = taskKey.status;
                taskKey.status = 4;
            }
            if (DownloadStateTracker.upgradeTasks.containsKey(id)) {
                DownloadStateTracker.upgradeTasks.get(id).status = 4;
            }

            context.getContentResolver().notifyChange(DatabaseProvider.buildUri(id), null);
            // No event is posted when the tracked status was 2. Any other previous status,
            // including 0 for untracked ids, posts status 4.
            if (status != 2) {
                postStatusEvent(4, id);
            }
        }

        return count;
    }



    /**
     * Reads every row, hidden ones included. It returns an empty list when the table is empty.
     */
    public static final List<DownloadInfo> findAll(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = ContentHelper.query(context,contentResolver, DownloadInfoTable.CONTENT_URI, null, null, null, null);


        List<DownloadInfo> downloadInfos = null;
        if (c != null) {
            downloadInfos = new ArrayList<DownloadInfo>();
            while (c.moveToNext()) {
                DownloadInfo downloadTask = readTask(context,c);
                downloadInfos.add(downloadTask);

            }
            c.close();
        }
        return downloadInfos;
    }


    /**
     * Returns the row with this id. It returns null when the row is absent, when no cursor comes
     * back, or when reading throws; the exception is printed.
     */
    public static DownloadInfo findById(Context context, long downloadId) {
        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = ContentHelper.query(context,contentResolver, DownloadInfoTable.CONTENT_URI, null, "_id=?",
                new String[] {String.valueOf(downloadId)}, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    return readTask(context,c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }

        return null;
    }

    /**
     * Matches DOWNLOAD_TYPE against the enum constant's numeric code. With a cursor, the result
     * may be an empty list.
     */
    public static final List<DownloadInfo> findByType(Context context ,FileType fileType) {
        String code = String.valueOf(fileType.code);
        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = ContentHelper.query(context,contentResolver, DownloadInfoTable.CONTENT_URI, null, "DOWNLOAD_TYPE=?",
                new String[] { code }, null);

        List<DownloadInfo> downloadInfos = null;
        if (c != null) {
            downloadInfos = new ArrayList<DownloadInfo>();
            while (c.moveToNext()) {
                DownloadInfo task = readTask(context,c);
                downloadInfos.add(task);
            }
            c.close();
        }
        return downloadInfos;
    }

    /**
     * Matches the URL column exactly, and only the first matching row is returned. It returns null
     * when no row matches, when there is no cursor, or on a read error.
     */
    public static DownloadInfo findByUrl(Context context, String url) {
        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = ContentHelper.query(context,contentResolver, DownloadInfoTable.CONTENT_URI, null, "URL =? ",
                new String[] { url }, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    return readTask(context,c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return null;
    }



    /**
     * Maps the current row onto a new DownloadInfo without moving the cursor, and absent columns
     * get the defaults shown. Several columns land in fields of other names: URL goes to fileName,
     * UPGRADE_PACKAGE_NAME to mimeType, FIRST_SPELL to iconUrl (default "#"), ICON_URL to extra,
     * ERROR_MSG to title, VISIBLE to resumable and SD_PATH to checksum.
     */
    @SuppressWarnings("unused")
    public static DownloadInfo readTask(Context context,Cursor c) {
        DownloadInfo downloadInfo = new DownloadInfo(context);
        downloadInfo.downloadId = CursorReader.getLong(c, "_id", 0);
        downloadInfo.fileName = CursorReader.getString(c, "URL", null);
        downloadInfo.name = CursorReader.getString(c, "NAME", null);
        // A missing DOWNLOAD_TYPE counts as 1501. The enum is scanned for the first constant with
        // that code, and a code with no match leaves downloadType null.
        int code = CursorReader.getInt(c, "DOWNLOAD_TYPE", 1501);
        FileType[] fileTypes = FileType.values();
        FileType downloadType = null;
        for (FileType fileType : fileTypes) {
            if (fileType.code == code) {
                downloadType = fileType;
                break;
            }
        }

        downloadInfo.downloadType = downloadType;
        downloadInfo.mimeType = CursorReader.getString(c, "UPGRADE_PACKAGE_NAME", null);

        downloadInfo.packageName = CursorReader.getString(c, "PACKAGE_NAME", null);
        downloadInfo.filePath = CursorReader.getString(c, "PATH", null);
        downloadInfo.status = CursorReader.getInt(c, "STATUS", 0);

        // TOTAL_TIME, TOTAL_BYTES and CURRENT_BYTES fill progress.elapsedTime, progress.size and
        // progress.offset. These are the values that the progress writers below store.
        long totalTime = CursorReader.getLong(c, "TOTAL_TIME", 0);
        downloadInfo.progress.elapsedTime = totalTime;

        long typeId = CursorReader.getLong(c, "RESOURCE_TYPE_ID", 0);
        long resId = CursorReader.getLong(c, "RESOURCE_ID", 0);
        long packageId = CursorReader.getLong(c, "PACKAGE_ID", 0);

        // The type id, resource id and package id are combined into one ResourceId, and each
        // missing column gives 0.
        downloadInfo.resourceId = new ResourceId(typeId, resId, packageId);
        downloadInfo.channelId = CursorReader.getLong(c, "CHANNEL_ID", 0);

        downloadInfo.baseTime = CursorReader.getLong(c, "LAST_MODIFICATION", 0);
        downloadInfo.timestamp = CursorReader.getLong(c, "CREATED_DATE", 0);
        downloadInfo.iconUrl = CursorReader.getString(c, "FIRST_SPELL", "#");

        downloadInfo.extra = CursorReader.getString(c, "ICON_URL", null);
        downloadInfo.versionName = CursorReader.getString(c, "VERSION_NAME", null);
        downloadInfo.versionCode = CursorReader.getLong(c, "VERSION_CODE", 0);
        long totalBytes = CursorReader.getLong(c, "TOTAL_BYTES", 0);
        downloadInfo.progress.size = totalBytes;
        long currentBytes = CursorReader.getLong(c, "CURRENT_BYTES", 0);
        downloadInfo.progress.offset = currentBytes;
        downloadInfo.maxRetryCount = CursorReader.getInt(c, "MAX_RETRY_COUNT", 0);
        downloadInfo.retryCount = CursorReader.getInt(c, "RETRY_COUNT", 0);
        downloadInfo.etag = CursorReader.getString(c, "ETAG", null);
        int multiResId = CursorReader.getInt(c, "RESOURCE_COUNT", 0);
        downloadInfo.title = CursorReader.getString(c, "ERROR_MSG", null);

        // VISIBLE defaults to 1, so a projection without that column gives resumable true.
        // updateVisible writes 1 or 0 to this column.
        downloadInfo.resumable = CursorReader.getInt(c, "VISIBLE", 1) == 1;

        String sdPath = CursorReader.getString(c, "SD_PATH", null);
        // A null or empty SD_PATH falls back to the absolute path of the app's external files
        // directory, so checksum holds a directory path in both cases.
        if (TextUtils.isEmpty(sdPath)) {
            sdPath = context.getExternalFilesDir("").getAbsolutePath();
        }
        downloadInfo.checksum = sdPath;

        // REAL_URL is a blob. A missing column or a null value leaves url unset. Otherwise the
        // bytes are decoded with the platform default charset.
        byte[] urlBytes = null;
        int indexUrl = c.getColumnIndex("REAL_URL");
        if (indexUrl != -1) {
            urlBytes = c.getBlob(indexUrl);
        }
        if (urlBytes != null)
            downloadInfo.url = new String(urlBytes);
        downloadInfo.createTime = CursorReader.getLong(c, "REAL_URL_PARSE_TIME", 0);
        downloadInfo.fileMimeType = CursorReader.getString(c, "MIME_TYPE", null);

        downloadInfo.sslUrl = CursorReader.getString(c, "SSL_URL", null);
        downloadInfo.urlBackup = CursorReader.getString(c, "URL_BACKUP", null);
        downloadInfo.sslUrlBackup = CursorReader.getString(c, "SSL_URL_BACKUP", null);
        downloadInfo.urlSwitchCount = CursorReader.getInt(c, "URL_SWITCH_COUNT", 0);
        downloadInfo.sslUrlSwitchCount = CursorReader.getInt(c, "SSL_URL_SWITCH_COUNT", 0);
        downloadInfo.useHttpsUrlTag = CursorReader.getInt(c, "USE_HTTPS_URL_TAG", 0);

        return downloadInfo;
    }

    /**
     * Writes the name, package, FIRST_SPELL and version fields of one row. It then copies
     * packageName into whichever tracker maps hold the id, so memory matches the row, and notifies
     * the row URI. No event is posted.
     */
    public static int updateInfo(Context context, long downloadId, String name, String packageName, String firstSpell, String versionName,
                                    long versionCode) {

        // TODO do we need to update update type and package name?
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", name);
        contentValues.put("PACKAGE_NAME", packageName);
        contentValues.put("FIRST_SPELL", firstSpell);
        contentValues.put("VERSION_NAME", versionName);
        contentValues.put("VERSION_CODE", Long.valueOf(versionCode));

        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] { String.valueOf(downloadId) };
        int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues, whereClause, whereArgs);


        if (DownloadStateTracker.downloadTasks.containsKey(downloadId)) {
            DownloadStateTracker.TaskKey taskKey = DownloadStateTracker.downloadTasks.get(downloadId);
            taskKey.packageName = packageName;
        }
        if (DownloadStateTracker.upgradeTasks.containsKey(downloadId)) {
            DownloadStateTracker.upgradeTasks.get(downloadId).packageName = packageName;
        }
        context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadId), null);

        return count;

    }


    /**
     * Writes only PATH for one row and notifies its URI. Tracker maps and events are left alone.
     */
    public static int updatePath(Context context, long downloadId, String filePath) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("PATH", filePath);

        int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                contentValues, "_id=?", new String[] {String.valueOf(downloadId)});
        context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadId), null);

        return count;

    }


    /**
     * Stores the current byte offset for the row, mirrors it into DownloadStateTracker, notifies
     * the row URI and posts status 2. A null downloadInfo returns -1 and writes nothing.
     */
    public static int updateProgress(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CURRENT_BYTES", Long.valueOf(downloadInfo.getOffset()));
            int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                    contentValues, "_id=?",
                    new String[] { String.valueOf(downloadInfo.downloadId) });

            DownloadStateTracker.setDownloadedSize(downloadInfo.downloadId, downloadInfo.getOffset());
            context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadInfo.downloadId), null);
            postStatusEvent(2, downloadInfo.downloadId);
            return count;
        }

        return -1;
    }

    /**
     * Works like updateProgress, but also clears ERROR_MSG to an empty string and stores totalTime
     * in TOTAL_TIME, which readTask reads back as progress.elapsedTime.
     */
    public static int updateProgressWithTime(Context context, DownloadInfo downloadInfo, long totalTime) {
        if (downloadInfo != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("CURRENT_BYTES", Long.valueOf(downloadInfo.getOffset()));
            contentValues.put("ERROR_MSG", "");
            contentValues.put("TOTAL_TIME", Long.valueOf(totalTime));

            int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                    contentValues, "_id=?",
                    new String[] { String.valueOf(downloadInfo.downloadId) });

            DownloadStateTracker.setDownloadedSize(downloadInfo.downloadId, downloadInfo.getOffset());
            context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadInfo.downloadId), null);
            postStatusEvent(2, downloadInfo.downloadId);
            return count;
        }

        return -1;
    }

    /**
     * Writes STATUS and ERROR_MSG, then updates the tracker, notifies the row and posts the new
     * status. The database write comes first, so observers that re-read the row after the
     * notification see the stored value.
     */
    public static int updateStatus(Context context, long downloadId, int downloadStatus, String errorMsg) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("STATUS", Integer.valueOf(downloadStatus));
        contentValues.put("ERROR_MSG", errorMsg);

        int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues,
                "_id=?", new String[] { String.valueOf(downloadId) });
        DownloadStateTracker.setStatus(downloadId, downloadStatus);
        context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadId), null);

        postStatusEvent(downloadStatus, downloadId);
        return count;
    }


    /**
     * Queues the given downloads to start: each goes to status 5 (waiting for the download
     * service) with its error cleared, the way DownloadTaskManager re-queues tasks. Null ids are
     * skipped. The caller starts the service.
     */
    public static void startDownloads(Context context, List<Long> ids) {
        for (Long id : ids) {
            if (id != null) {
                // Each id goes through updateStatus, so each id gets its own database update,
                // tracker change, notification and event.
                updateStatus(context, id, 5, "");
            }
        }
    }

    /**
     * Writes VISIBLE as 1 or 0. countGameDownloads counts only rows with 1, and readTask maps the
     * flag to resumable.
     */
    public static int updateVisible(Context context, long downloadId, boolean visibility) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("VISIBLE", Integer.valueOf(visibility ? 1 : 0));
        int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues,
                "_id=?", new String[] { String.valueOf(downloadId) });
        context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadId), null);

        return count;
    }


    /**
     * TimedCount takes the id first and the status second, the reverse of this method's parameter
     * order.
     */
    public static void postStatusEvent(int status, long id) {
        EventBus.getDefault().post(new TimedCount(id, status));
    }


    /**
     * Stores url in REAL_URL as bytes in the platform default charset, the form readTask decodes,
     * and records the parse time.
     */
    public static int updateRealUrl(Context context, String url, long downloadId, long parseTime) {
        ContentValues contentValues = new ContentValues();
        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] { String.valueOf(downloadId) };
        // A null url stores a null REAL_URL, and readTask then leaves url unset.
        contentValues.put("REAL_URL", url != null ? url.getBytes() : null);
        contentValues.put("REAL_URL_PARSE_TIME", Long.valueOf(parseTime));
        int count = ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues,
                whereClause, whereArgs);
        context.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadId), null);

        return count;
    }

}
