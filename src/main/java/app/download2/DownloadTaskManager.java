/*
 * Process-wide entry point for creating and changing download tasks. The create methods check
 * their inputs and call addTask, which inserts the row through DownloadRecordStore. stopTasks and
 * pauseTasks write STATUS values straight to the download table, mirror them into
 * DownloadStateTracker, notify the row's content URI and post a status event. Each operation that
 * reaches the database calls DiguaApp.instance.startDownloadService, so the service picks up the
 * new state.
 */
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

public class DownloadTaskManager {
    /**
     * Created lazily by getInstance and never cleared, so one manager serves the whole process.
     */
    public static DownloadTaskManager instance = null;
    public Context context;
    public DownloadRecordStore recordStore;
    public final androidx.collection.LongSparseArray<Long> recentSizes = new androidx.collection.LongSparseArray<>(10);

    public DownloadTaskManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity
        // that first asked for it.
        this.context = context.getApplicationContext();
        this.recordStore = new DownloadRecordStore(this.context);
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        DownloadTaskManager downloadTaskManager;
        synchronized (DownloadTaskManager.class) {
            if (instance == null) {
                instance = new DownloadTaskManager(context);
            }
            downloadTaskManager = instance;
        }
        return downloadTaskManager;
    }

    /**
     * Hands the single id to DownloadDao.updateStatusToPaused as a one-element list, then starts
     * the download service. No row is deleted here.
     */
    public void deleteTask(long downloadId) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(Long.valueOf(downloadId));
        if (!arrayList.isEmpty()) {
            DownloadDao.updateStatusToPaused(this.context, arrayList);
            DiguaApp.instance.startDownloadService();
        }
    }

    /** Aborts the tasks (status 3 stops a running worker) and removes their rows. */
    public void deleteByIds(List<Long> ids) {
        // Status 3 is written and the service started before the rows are removed. Null ids are
        // skipped in both steps.
        pauseTasks(ids);
        for (Long id : ids) {
            if (id != null) {
                DownloadDao.deleteById(this.context, id);
            }
        }
    }

    /**
     * Reads the rows for the given ids. Rows at status 2 are left unchanged and their ids are
     * removed from the caller's list; every other row is reset to status 5. The service is started
     * in all cases, including a null or empty list.
     */
    public void stopTasks(List<Long> list) {
        List<DownloadInfo> downloadingTasks;
        Context appContext = this.context;
        if (list == null || list.isEmpty()) {
            downloadingTasks = null;
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            int size = list.size();
            String[] strArr = new String[size];
            // For ids [7, 9] this builds "_id=? or _id=?" with arguments ["7", "9"].
            for (int i = 0; i < size; i++) {
                stringBuffer.append("_id").append("=?");
                if (i != size - 1) {
                    stringBuffer.append(" or ");
                }
                strArr[i] = String.valueOf(list.get(i));
            }
            Cursor query = ContentHelper.query(appContext, appContext.getContentResolver(), DownloadInfoTable.CONTENT_URI, null, stringBuffer.toString(), strArr, null);
            if (query != null) {
                downloadingTasks = null;
                // If reading a row throws, the rows read before the failure are still processed. A
                // null cursor skips all updates.
                try {
                    downloadingTasks = new ArrayList<>();
                    while (query.moveToNext()) {
                        downloadingTasks.add(DownloadDao.readTask(appContext, query));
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
                if (downloadInfo.status == 2) {
                    // Long.valueOf makes this remove(Object), removing the matching id rather than
                    // the element at that index. The list must therefore be mutable when any row
                    // is at status 2.
                    list.remove(Long.valueOf(downloadInfo.downloadId));
                } else {
                    long downloadId = downloadInfo.downloadId;
                    ContentValues contentValues = new ContentValues();
                    // Status 5 is written together with an empty ERROR_MSG and a LAST_MODIFICATION
                    // of 0.
                    contentValues.put("STATUS", 5);
                    contentValues.put("ERROR_MSG", "");
                    contentValues.put("LAST_MODIFICATION", 0L);
                    ContentHelper.update(appContext, appContext.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(downloadId)});
                    // Each reset row is then mirrored in DownloadStateTracker, its row URI is
                    // notified and a status event is posted, in that order.
                    DownloadStateTracker.setStatus(downloadId, 5);
                    appContext.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadId), null);
                    DownloadDao.postStatusEvent(5, downloadId);
                }
            }
        }
        DiguaApp.instance.startDownloadService();
    }

    public void pauseTasks(List<Long> list) {
        Context appContext = this.context;
        // A null or empty list writes nothing but still starts the service.
        if (list == null || list.isEmpty()) {
            DiguaApp.instance.startDownloadService();
            return;
        }
        // One ContentValues holding only STATUS is reused for every row, with one update per id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("STATUS", 3);
        for (Long id : list) {
            if (id != null) {
                ContentHelper.update(appContext, appContext.getContentResolver(), DownloadInfoTable.CONTENT_URI, contentValues, "_id=?", new String[]{String.valueOf(id)});
                DownloadStateTracker.setStatus(id, 3);
                appContext.getContentResolver().notifyChange(DatabaseProvider.buildUri(id.longValue()), null);
                DownloadDao.postStatusEvent(3, id);
            }
        }
        DiguaApp.instance.startDownloadService();
    }

    public void refreshDownloads() {
        // Starts the download service and changes no rows.
        DiguaApp.instance.startDownloadService();
    }

    /**
     * Synchronized on the manager, so the duplicate check and insert in insertTask run for one
     * caller at a time when reached through here.
     */
    public final synchronized DownloadInfo addTask(String url, String httpsUrl, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, long versionCode, FileType fileType, String upgradePackageName, boolean startPaused, boolean visible, String mimeType, long totalBytes, String backupUrl, String httpsBackupUrl) {
        DownloadInfo task = this.recordStore.insertTask(url, httpsUrl, fileType, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, versionName, versionCode, upgradePackageName, startPaused, visible, mimeType, totalBytes, backupUrl, httpsBackupUrl);
        // The download push only goes out for a logged-in user, an APK, a visible task, and
        // positive resourceTypeId and resourceId.
        if (AccountManager.loggedIn && fileType == FileType.APK && visible && resourceTypeId != null && resourceTypeId > 0 && resourceId != null && resourceId > 0) {
            AppUtils.pushDownloadNotify(this.context, resourceTypeId, resourceId, name);
        }
        // The service is started, and the push may be sent, even when insertTask returned null for
        // a duplicate.
        DiguaApp.instance.startDownloadService();
        return task;
    }

    /** Queues an APK download (the older screens' name for createApkTask). */
    public DownloadInfo startDownload(String url, String httpsUrl, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, long versionCode, String upgradePackageName, boolean startPaused, String extension, long totalBytes, String backupUrl, String httpsBackupUrl) {
        return createApkTask(url, httpsUrl, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, versionName, versionCode, upgradePackageName, startPaused, extension, totalBytes, backupUrl, httpsBackupUrl);
    }

    /**
     * Always FileType.APK and always visible.
     */
    public DownloadInfo createApkTask(String url, String httpsUrl, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, long versionCode, String upgradePackageName, boolean startPaused, String extension, long totalBytes, String backupUrl, String httpsBackupUrl) {
        // An empty extension returns null without creating a task; otherwise the extension is
        // turned into the MIME type.
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return addTask(url, httpsUrl, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, versionName, versionCode, FileType.APK, upgradePackageName, startPaused, true, FileUtil.getMimeType(extension), totalBytes, backupUrl, httpsBackupUrl);
    }

    /**
     * Same as createApkTask, except the visibility flag comes from the caller instead of always
     * being true.
     */
    public DownloadInfo createApkTaskChecked(String url, String httpsUrl, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, long versionCode, String upgradePackageName, boolean startPaused, boolean visible, String extension, long totalBytes, String backupUrl, String httpsBackupUrl) {
        // An empty extension returns null before any row, push or service start.
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return addTask(url, httpsUrl, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, versionName, versionCode, FileType.APK, upgradePackageName, startPaused, visible, FileUtil.getMimeType(extension), totalBytes, backupUrl, httpsBackupUrl);
    }

    /**
     * The four game variants differ only in FileType. Each passes no HTTPS, backup or upgrade
     * values, no version name, a totalBytes of 0, a zip MIME type and visible true, and widens
     * versionCode to long.
     */
    public DownloadInfo createGbaGameTask(String url, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, int versionCode, boolean startPaused) {
        return addTask(url, null, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, null, (long) versionCode, FileType.GBA_GAME, null, startPaused, true, FileUtil.getMimeType("zip"), 0, null, null);
    }

    public DownloadInfo createFcGameTask(String url, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, int versionCode, boolean startPaused) {
        return addTask(url, null, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, null, (long) versionCode, FileType.FC_GAME, null, startPaused, true, FileUtil.getMimeType("zip"), 0, null, null);
    }

    public DownloadInfo createNdsGameTask(String url, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, int versionCode, boolean startPaused) {
        return addTask(url, null, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, null, (long) versionCode, FileType.NDS_GAME, null, startPaused, true, FileUtil.getMimeType("zip"), 0, null, null);
    }

    /**
     * With totalBytes fixed at 0, a game task of resource type 1, 2 or 5 stores TOTAL_BYTES as 0.
     */
    public DownloadInfo createArcadeGameTask(String url, Long resourceTypeId, Long resourceId, Long packageId, String name, String iconUrl, String packageName, String versionName, int versionCode, boolean startPaused) {
        return addTask(url, null, resourceTypeId, resourceId, packageId, name, iconUrl, packageName, null, (long) versionCode, FileType.ARCADE_GAME, null, startPaused, true, FileUtil.getMimeType("zip"), 0, null, null);
    }
}
