package app.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.account.AccountManager;
import app.backup.task.DownloadStateTracker;
import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download.model2.DownloadInfo;
import app.ui.FileUtil;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry point for creating, pausing and stopping download tasks; every public action
 * ends by starting the download service so it picks up the new rows.
 */
public class DownloadTaskManager {
    public static DownloadTaskManager instance = null;
    public Context context;
    public DownloadRecordStore recordStore;
    public final androidx.collection.LongSparseArray<Long> recentSizes = new androidx.collection.LongSparseArray<>(10);

    public DownloadTaskManager(Context context2) {
        // Only the application context is kept, because the instance is static and outlives any
        // caller.
        this.context = context2.getApplicationContext();
        this.recordStore = new DownloadRecordStore(this.context);
    }

    /**
     * The first caller's context creates the singleton; later contexts are ignored.
     */
    public static synchronized DownloadTaskManager getInstance(Context context2) {
        DownloadTaskManager downloadTaskManager;
        synchronized (DownloadTaskManager.class) {
            if (instance == null) {
                instance = new DownloadTaskManager(context2);
            }
            downloadTaskManager = instance;
        }
        return downloadTaskManager;
    }

    public void deleteTask(long j) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(Long.valueOf(j));
        // Always true for the one-element list built just above.
        if (!arrayList.isEmpty()) {
            DownloadDao.updateStatusToPaused(this.context, arrayList);
            DiguaApp.instance.startDownloadService();
        }
    }

    /** Aborts the tasks (status 3 stops a running worker) and removes their rows. */
    public void deleteByIds(List<Long> ids) {
        pauseTasks(ids);
        for (Long id : ids) {
            if (id != null) {
                DownloadDao.deleteById(this.context, id);
            }
        }
    }

    public void stopTasks(List<Long> list) {
        List<DownloadInfo> downloadingTasks;
        Context context2 = this.context;
        // A null or empty list skips the query, but the service is still started at the end.
        if (list == null || list.isEmpty()) {
            downloadingTasks = null;
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            int size = list.size();
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                // Builds "_id=? or _id=? ..." with one placeholder per id; for ids [7, 9] the
                // selection is "_id=? or _id=?" with args ["7", "9"].
                stringBuffer.append("_id").append("=?");
                if (i != size - 1) {
                    stringBuffer.append(" or ");
                }
                strArr[i] = String.valueOf(list.get(i));
            }
            Cursor query = ContentHelper.query(context2, context2.getContentResolver(), DownloadInfoTable.CONTENT_URI, null, stringBuffer.toString(), strArr, null);
            if (query != null) {
                // If reading a row throws, the tasks read so far are still processed and the
                // cursor is still closed.
                downloadingTasks = null;
                try {
                    downloadingTasks = new ArrayList<>();
                    while (query.moveToNext()) {
                        downloadingTasks.add(DownloadDao.readTask(context2, query));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    query.close();
                }
            } else {
                downloadingTasks = null;
            }
        }
        if (downloadingTasks != null) {
            for (DownloadInfo downloadInfo : downloadingTasks) {
                // Tasks in status 2 are left untouched and removed from the caller's list, so the
                // caller sees only the ids that were switched to status 5.
                if (downloadInfo.status == 2) {
                    list.remove(Long.valueOf(downloadInfo.downloadId));
                } else {
                    Context context3 = this.context;
                    long j = downloadInfo.downloadId;
                    ContentValues contentValues = new ContentValues();
                    // Status 5 is written together with an empty error message and a zero
                    // modification time for each remaining task.
                    contentValues.put("STATUS", 5);
                    contentValues.put("ERROR_MSG", "");
                    contentValues.put("LAST_MODIFICATION", 0L);
                    ContentHelper.update(context3, context3.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(j)});
                    // The tracker, the per-row URI observers and the status event are all updated
                    // so every listener sees status 5.
                    DownloadStateTracker.setStatus(j, 5);
                    context3.getContentResolver().notifyChange(DatabaseProvider.buildUri(j), null);
                    DownloadDao.postStatusEvent(5, j);
                }
            }
        }
        DiguaApp.instance.startDownloadService();
    }

    public void pauseTasks(List<Long> list) {
        Context context2 = this.context;
        // An empty or null list still starts the service, matching the other entry points.
        if (list == null || list.isEmpty()) {
            DiguaApp.instance.startDownloadService();
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("STATUS", 3);
        for (Long l : list) {
            // Null ids in the list are skipped rather than failing the whole batch.
            if (l != null) {
                ContentHelper.update(context2, context2.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(l)});
                DownloadStateTracker.setStatus(l, 3);
                context2.getContentResolver().notifyChange(DatabaseProvider.buildUri(l.longValue()), null);
                DownloadDao.postStatusEvent(3, l);
            }
        }
        DiguaApp.instance.startDownloadService();
    }

    public void refreshDownloads() {
        DiguaApp.instance.startDownloadService();
    }

    /**
     * Synchronized so that the duplicate check and insert in insertTask cannot interleave for two
     * callers. Returns null when a matching task already exists or the insert fails.
     */
    public final synchronized DownloadInfo addTask(String str, String str2, Long l, Long l2, Long l3, String str3, String str4, String str5, String str6, long j, FileType fileType, String str7, boolean z, boolean z2, String str8, long j2, String str9, String str10) {
        DownloadInfo insertTask = this.recordStore.insertTask(str, str2, fileType, l, l2, l3, str3, str4, str5, str6, j, str7, z, z2, str8, j2, str9, str10);
        // The download push only goes out for a logged-in user, an APK, a visible task, and
        // positive l and l2.
        if (AccountManager.loggedIn && fileType == FileType.APK && z2 && l != null && l > 0 && l2 != null && l2 > 0) {
            AppUtils.pushDownloadNotify(this.context, l, l2, str3);
        }
        DiguaApp.instance.startDownloadService();
        return insertTask;
    }

    /** Queues an APK download (the older screens' name for createApkTask). */
    public DownloadInfo startDownload(String str, String str2, Long l, Long l2, Long l3, String str3, String str4, String str5, String str6, long j, String str7, boolean z, String str8, long j2, String str9, String str10) {
        return createApkTask(str, str2, l, l2, l3, str3, str4, str5, str6, j, str7, z, str8, j2, str9, str10);
    }

    public DownloadInfo createApkTask(String str, String str2, Long l, Long l2, Long l3, String str3, String str4, String str5, String str6, long j, String str7, boolean z, String str8, long j2, String str9, String str10) {
        // An empty str8 returns null without creating a task; otherwise str8 is turned into the
        // MIME type.
        if (TextUtils.isEmpty(str8)) {
            return null;
        }
        return addTask(str, str2, l, l2, l3, str3, str4, str5, str6, j, FileType.APK, str7, z, true, FileUtil.getMimeType(str8), j2, str9, str10);
    }

    /**
     * Same as createApkTask, except the visibility flag z2 comes from the caller instead of always
     * being true.
     */
    public DownloadInfo createApkTaskChecked(String str, String str2, Long l, Long l2, Long l3, String str3, String str4, String str5, String str6, long j, String str7, boolean z, boolean z2, String str8, long j2, String str9, String str10) {
        if (TextUtils.isEmpty(str8)) {
            return null;
        }
        return addTask(str, str2, l, l2, l3, str3, str4, str5, str6, j, FileType.APK, str7, z, z2, FileUtil.getMimeType(str8), j2, str9, str10);
    }

    public DownloadInfo createGbaGameTask(String str, Long l, Long l2, Long l3, String str2, String str3, String str4, String str5, int i, boolean z) {
        // Emulator game tasks always use the zip MIME type, are visible, have no size and have no
        // backup URLs.
        DownloadInfo addTask = addTask(str, null, l, l2, l3, str2, str3, str4, null, (long) i, FileType.GBA_GAME, null, z, true, FileUtil.getMimeType("zip"), 0, null, null);
        return addTask;
    }

    public DownloadInfo createFcGameTask(String str, Long l, Long l2, Long l3, String str2, String str3, String str4, String str5, int i, boolean z) {
        DownloadInfo addTask = addTask(str, null, l, l2, l3, str2, str3, str4, null, (long) i, FileType.FC_GAME, null, z, true, FileUtil.getMimeType("zip"), 0, null, null);
        return addTask;
    }

    public DownloadInfo createNdsGameTask(String str, Long l, Long l2, Long l3, String str2, String str3, String str4, String str5, int i, boolean z) {
        DownloadInfo addTask = addTask(str, null, l, l2, l3, str2, str3, str4, null, (long) i, FileType.NDS_GAME, null, z, true, FileUtil.getMimeType("zip"), 0, null, null);
        return addTask;
    }

    public DownloadInfo createArcadeGameTask(String str, Long l, Long l2, Long l3, String str2, String str3, String str4, String str5, int i, boolean z) {
        DownloadInfo addTask = addTask(str, null, l, l2, l3, str2, str3, str4, null, (long) i, FileType.ARCADE_GAME, null, z, true, FileUtil.getMimeType("zip"), 0, null, null);
        return addTask;
    }
}
