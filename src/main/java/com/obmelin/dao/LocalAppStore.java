/*
 * Reads and writes rows of the table behind DatabaseProvider.getApkUri() through ContentHelper,
 * converting each row to and from a TaskInfo. The read methods all use one column-to-setter
 * mapping, and insertAll and updateByPath write the same pairs in reverse, so the fields a stored
 * TaskInfo carries come back unchanged on a later query. Most lookups, updates and deletes match
 * rows on the PATH column. APP_TYPE is written only by updateAppTypes, which fills it in by
 * PACKAGE_NAME. The evict methods leave the table alone and pass paths to InstallManager instead.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.data.api.to.PkgFilterTO;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.install.InstallManager;
import com.obmelin.provider.DatabaseProvider;
import app.database.ContentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no state of its own, so every query opens and closes
 * its own cursor.
 */
public class LocalAppStore {

    private static final String TAG = LocalAppStore.class.getSimpleName();

    /**
     * Matches on PACKAGE_NAME, which holds the TaskInfo hash, and on VERSION_CODE, which holds its
     * type. The version goes in as a string argument, so 42 becomes "42". Returns an empty list
     * when no row matches.
     */
    public static List<TaskInfo> queryByPackageAndVersion(Context context, String pkgName,
            int version) {
        List<TaskInfo> tasks = new ArrayList<TaskInfo>();
        String selection = "PACKAGE_NAME=? and VERSION_CODE=?";
        String[] selectionArgs = { pkgName, String.valueOf(version) };

        Cursor c = ContentHelper.query(context, context.getContentResolver(), DatabaseProvider.getApkUri(),
                null, selection, selectionArgs, null);
        try {
            // Column mapping is PATH to packageName, VERSION_NAME to path, VERSION_CODE to type,
            // FIRST_SPELL to iconUrl, PACKAGE_NAME to hash, SIGNATURES_STR to extra and APP_TYPE
            // to status. It must stay in step with insertAll and updateByPath, which write the
            // same pairs in reverse.
            while (c.moveToNext()) {
                TaskInfo task = new TaskInfo();
                task.setPackageName(c.getString(c.getColumnIndex("PATH")));
                task.setAppName(c.getString(c.getColumnIndex("NAME")));
                task.setSize(c.getLong(c.getColumnIndex("FILE_SIZE")));
                task.setType(c.getInt(c.getColumnIndex("VERSION_CODE")));
                task.setPath(c.getString(c.getColumnIndex("VERSION_NAME")));
                task.setCreatedTime(c
                        .getLong(c.getColumnIndex("CREATED_DATE")));
                task.setIconUrl(c.getString(c.getColumnIndex("FIRST_SPELL")));
                task.setVersionName(c.getString(c
                        .getColumnIndex("INSTALLED_VERSION_NAME")));
                task.setHash(c.getString(c.getColumnIndex("PACKAGE_NAME")));
                task.setExtra(c.getString(c
                        .getColumnIndex("SIGNATURES_STR")));
                task.setStatus(c.getInt(c.getColumnIndex("APP_TYPE")));
                tasks.add(task);
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws partway
            // through a row.
            c.close();
        }
        return tasks;
    }

    /**
     * Builds a TaskInfo only from the first matching row and returns null when no row has that
     * PATH. The trailing space in the selection does not change what matches.
     */
    public static TaskInfo queryByPath(Context context, String path) {
        TaskInfo task = null;
        String selection = "PATH=? ";
        String[] selectionArgs = { path };
        Cursor c = ContentHelper.query(context, context.getContentResolver(), DatabaseProvider.getApkUri(),
                null, selection, selectionArgs, null);
        try {
            if (c.moveToFirst()) {
                task = new TaskInfo();
                task.setPackageName(c.getString(c.getColumnIndex("PATH")));
                task.setAppName(c.getString(c.getColumnIndex("NAME")));
                task.setSize(c.getLong(c.getColumnIndex("FILE_SIZE")));
                task.setType(c.getInt(c.getColumnIndex("VERSION_CODE")));
                task.setPath(c.getString(c.getColumnIndex("VERSION_NAME")));
                task.setCreatedTime(c
                        .getLong(c.getColumnIndex("CREATED_DATE")));
                task.setIconUrl(c.getString(c.getColumnIndex("FIRST_SPELL")));
                task.setVersionName(c.getString(c
                        .getColumnIndex("INSTALLED_VERSION_NAME")));
                task.setHash(c.getString(c.getColumnIndex("PACKAGE_NAME")));
                task.setExtra(c
                        .getString(c.getColumnIndex("SIGNATURES_STR")));
                task.setStatus(c.getInt(c.getColumnIndex("APP_TYPE")));
            }
        } finally {
            c.close();
        }
        return task;
    }

    /**
     * APP_TYPE 1 selects games and 0 selects apps. Rows holding any other value, such as the -1
     * that updateAppTypes looks for, appear only in queryAll.
     */
    public static final List<TaskInfo> queryGames(Context context) {
        return queryWithSelection(context, "APP_TYPE=?",
                new String[] { "1" });
    }

    public static final List<TaskInfo> queryApps(Context context) {
        return queryWithSelection(context, "APP_TYPE=?",
                new String[] { "0" });
    }

    /**
     * A null selection and null arguments select every row, which queryWithSelection then filters
     * on PATH.
     */
    public static final List<TaskInfo> queryAll(Context context) {
        return queryWithSelection(context, null, null);
    }

    /**
     * Shared by queryGames, queryApps and queryAll. Unlike the two lookup methods, it drops rows
     * whose PATH is null or empty, so a row inserted from a TaskInfo with no packageName never
     * appears in these lists.
     */
    private static List<TaskInfo> queryWithSelection(Context context, String selection,
            String[] selectionArgs) {
        Cursor c = ContentHelper.query(context, context.getContentResolver(), DatabaseProvider.getApkUri(),
                null, selection, selectionArgs, null);
        List<TaskInfo> list = new ArrayList<TaskInfo>();
        try {
            while (c.moveToNext()) {
                TaskInfo task = new TaskInfo();
                // rows without a file path are skipped
                if (TextUtils.isEmpty(c.getString(c.getColumnIndex("PATH")))) {
                    continue;
                } else {
                    // Uses the same mapping as queryByPackageAndVersion.
                    task.setPackageName(c.getString(c.getColumnIndex("PATH")));
                    task.setAppName(c.getString(c.getColumnIndex("NAME")));
                    task.setSize(c.getLong(c.getColumnIndex("FILE_SIZE")));
                    task.setType(c.getInt(c.getColumnIndex("VERSION_CODE")));
                    task.setPath(c.getString(c.getColumnIndex("VERSION_NAME")));
                    task.setCreatedTime(c.getLong(c
                            .getColumnIndex("CREATED_DATE")));
                    task.setIconUrl(c.getString(c.getColumnIndex("FIRST_SPELL")));
                    task.setVersionName(c.getString(c
                            .getColumnIndex("INSTALLED_VERSION_NAME")));
                    task.setHash(c.getString(c.getColumnIndex("PACKAGE_NAME")));
                    task.setExtra(c.getString(c
                            .getColumnIndex("SIGNATURES_STR")));
                    task.setStatus(c.getInt(c.getColumnIndex("APP_TYPE")));
                    list.add(task);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Builds one delete per path and submits them together in a single applyBatch call. An empty
     * list returns 0 without reaching the resolver. Observers of the apk Uri are notified only
     * when the returned count is positive.
     */
    public static int deleteByPaths(Context context, List<String> paths) {
        if (paths.isEmpty()) {
            return 0;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Uri uri = DatabaseProvider.getApkUri();
        for (String path : paths) {
            ContentProviderOperation operation = ContentProviderOperation.newDelete(uri)
                    .withSelection("PATH=?", new String[] { path })
                    .build();
            operations.add(operation);
        }
        int count = ContentHelper.applyBatch(context.getContentResolver(), uri, operations);
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** The same as deleteByPath. */
    public static int removeByPath(Context context, String path) {
        return deleteByPath(context, path);
    }

    /**
     * Deletes every row with that PATH in one call and returns ContentHelper's count. Unlike
     * deleteByPaths, it sends no change notification itself.
     */
    public static int deleteByPath(Context context, String path) {
        String selection = "PATH=?";
        String[] selectionArgs = { path };
        int count = ContentHelper.delete(context, context.getContentResolver(), DatabaseProvider.getApkUri(),
                selection, selectionArgs);
        return count;
    }

    /**
     * Inserts one row per TaskInfo with a separate ContentHelper.insert call rather than a batch.
     * APP_TYPE is not put, so a new row gets whatever the table assigns for that column.
     */
    private static void insertAll(Context context, List<TaskInfo> tasks) {
        int size = tasks.size();
        if (size != 0) {
            // One ContentValues object is reused across the loop. That works because every pass
            // puts the same ten keys and so overwrites all of the previous task's values.
            ContentValues cv = new ContentValues();
            for (TaskInfo taskInfo : tasks) {
                cv.put("PATH", taskInfo.getPackageName());
                cv.put("NAME", taskInfo.getAppName());
                cv.put("FILE_SIZE", taskInfo.getSize());
                cv.put("VERSION_CODE", taskInfo.getType());
                cv.put("VERSION_NAME", taskInfo.getPath());
                cv.put("CREATED_DATE", taskInfo.getCreatedTime());
                cv.put("FIRST_SPELL", taskInfo.getIconUrl());
                cv.put("INSTALLED_VERSION_NAME", taskInfo.getVersionName());
                cv.put("PACKAGE_NAME", taskInfo.getHash());
                cv.put("SIGNATURES_STR", taskInfo.getExtra());
                ContentHelper.insert(context, context.getContentResolver(), DatabaseProvider.getApkUri(), cv);
            }
        }
    }

    /**
     * Wraps the single task in a list so it goes through insertAll's mapping.
     */
    public static void insert(Context context, TaskInfo taskInfo) {
        List<TaskInfo> tasks = new ArrayList<TaskInfo>();
        tasks.add(taskInfo);
        insertAll(context, tasks);
    }

    /**
     * Queues one update per PkgFilterTO in list order and applies them all in one batch. A change
     * notification follows only when the batch reports a positive count.
     */
    public static void updateAppTypes(Context context, List<PkgFilterTO> packages) {
        int size = packages.size();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Uri uri = DatabaseProvider.getApkUri();
        for (int i = 0; i < size; i++) {
            ContentValues cv = new ContentValues();
            PkgFilterTO filterTO = packages.get(i);
            // The isGame value becomes APP_TYPE, which queryGames and queryApps compare against
            // "1" and "0". For example, a package already stored with 0 stays at 0 even if isGame
            // is 1, because the selection below requires -1.
            cv.put("APP_TYPE", filterTO.getIsGame());
            // only rows whose type is still undetermined (-1) are updated
            ContentProviderOperation operation = ContentProviderOperation
                    .newUpdate(uri)
                    .withValues(cv)
                    .withSelection(
                            "PACKAGE_NAME= ? and APP_TYPE = -1",
                            new String[] { filterTO.getPackageName() }).build();
            operations.add(operation);
        }
        int count = ContentHelper.applyBatch(context.getContentResolver(), uri, operations);
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Finds the row by PATH, taken from the TaskInfo packageName, and rewrites the other nine
     * mapped columns. PATH itself and APP_TYPE keep their stored values.
     */
    public static int updateByPath(Context context, TaskInfo taskInfo) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", taskInfo.getAppName());
        cv.put("FILE_SIZE", taskInfo.getSize());
        cv.put("VERSION_CODE", taskInfo.getType());
        cv.put("VERSION_NAME", taskInfo.getPath());
        cv.put("CREATED_DATE", taskInfo.getCreatedTime());
        cv.put("FIRST_SPELL", taskInfo.getIconUrl());
        cv.put("INSTALLED_VERSION_NAME", taskInfo.getVersionName());
        cv.put("PACKAGE_NAME", taskInfo.getHash());
        cv.put("SIGNATURES_STR", taskInfo.getExtra());
        int count = ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getApkUri(), cv,
                "PATH=?", new String[] { taskInfo.getPackageName() });
        return count;
    }

    /**
     * Changes only SIGNATURES_STR on rows with the given PATH and leaves every other column as it
     * is.
     */
    public static int updateSignatures(Context context, String path, String signature) {
        ContentValues cv = new ContentValues();
        cv.put("SIGNATURES_STR", signature);
        int count = ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getApkUri(), cv,
                "PATH=?", new String[] { path });
        return count;
    }

    /**
     * Passes the application context rather than the caller's and does nothing when context is
     * null. The table is not touched.
     */
    public static void evictByPath(Context context, String path) {
        if (context != null) {
            InstallManager.add(context.getApplicationContext(), path);
        }
    }

    /**
     * Unlike evictByPath, passes the caller's context as given rather than its application
     * context.
     */
    public static void evictByPaths(Context context, List<String> paths) {
        InstallManager.addAll(context, paths);
    }
}
