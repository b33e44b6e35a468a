/*
 * Reads and writes download records in the download table through the content resolver, with
 * ContentHelper doing the query, update, delete and batch calls. Each query walks its cursor and
 * hands every row to readTask, which builds a DownloadInfo and passes CursorReader a fallback
 * value for each column. Writes match rows by _id or PATH and then call notifyChange, which lets
 * observers of the table or of the row's URI react. Single-id changes notify the row URI from
 * DatabaseProvider, while batch and path deletes notify the whole table URI. The class keeps no
 * state, and each method opens its own cursor.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.data.api.to.ResourceId;
import app.db.table.DownloadInfoTable;
import com.obmelin.db.util.CursorReader;
import app.database.ContentHelper;
import com.obmelin.mgmt.domain.DownloadInfo;
import app.download2.FileType;
import com.obmelin.provider.DatabaseProvider;
import app.ui.AppUtils;
import com.dorrevik.libcore.zip.StorageUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DAO over the download table, reached only through the content resolver; every row is turned into
 * a DownloadInfo by readTask, so a column added to the table also has to be read there.
 */
public final class DownloadDao {

    /**
     * Collects the PATH of each row for the package whose VERSION_CODE is at or below versionCode.
     * For example, versionCode 5 matches rows at versions 3 and 5 but not 6. A full DownloadInfo
     * is built per row only to take its path. When the query gives no cursor, an empty list comes
     * back, never null.
     */
    public static List<String> findPathsByPackage(Context context, String packageName,
        int versionCode) {
        List<String> list = new ArrayList<String>();
        String selection = "PACKAGE_NAME=? and VERSION_CODE<=? ";
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                selection, new String[] {
                    packageName, String.valueOf(versionCode)
                }, null);

        if (cursor != null) {
            // The finally closes the cursor even when readTask throws, but the exception itself
            // still reaches the caller.
            try {
                while (cursor.moveToNext()) {
                    DownloadInfo task = readTask(context, cursor);
                    list.add(task.path);
                }
            } finally {
                cursor.close();
            }

        }

        return list;
    }

    /**
     * Matches the exact package and version, and only rows with STATUS 80. The "_id desc" order
     * puts the highest id first. Returns an empty list, not null, when there is no cursor.
     */
    public static List<DownloadInfo> findCompletedByPackage(Context context,
        String packageName, long versionCode) {
        Cursor cursor = null;
        String selection = "PACKAGE_NAME=? and VERSION_CODE=?  and STATUS=80";
        cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                selection, new String[] {
                    packageName, String.valueOf(versionCode)
                }, "_id desc");
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DownloadInfo task = readTask(context, cursor);

                    list.add(task);
                }
            } finally {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * Selects rows by the stored int value of the FileType. Returns null when the query yields no
     * cursor, and an empty list when the cursor has no rows, so callers must tell these two cases
     * apart.
     */
    public static final List<DownloadInfo> findByDownloadType(Context context,
        FileType type) {
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                "DOWNLOAD_TYPE=?", new String[] {
                String.valueOf(type.getValue())
            }, null);

        List<DownloadInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = readTask(context, cursor);

                list.add(task);
            }
            cursor.close();
        }

        return list;
    }

    /** The same as findById. */
    public static DownloadInfo queryById(Context context, long id) {
        return findById(context, id);
    }

    /** The same as findByDownloadType. */
    public static final List<DownloadInfo> queryByType(Context context, FileType type) {
        return findByDownloadType(context, type);
    }

    /** The downloads of one file type, as findByDownloadType reads them. */
    public static final List<DownloadInfo> findByType(Context context, FileType type) {
        return findByDownloadType(context, type);
    }

    /**
     * Reads every row in the order the provider returns them. As in findByDownloadType, the result
     * is null when there is no cursor.
     */
    public static final List<DownloadInfo> findAll(Context context) {
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                null, null, null);
        List<DownloadInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = readTask(context, cursor);

                list.add(task);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Builds one "_id=?" term per id, joined by "or". For example, ids [3, 7, 9] give "_id=? or
     * _id=? or _id=?" with params {"3", "7", "9"}. Returns null for a null or empty list or a null
     * cursor. Rows come back in provider order, not in the order of ids. An id given twice still
     * matches its row once, and ids with no row are simply absent.
     */
    public static final List<DownloadInfo> findByIds(Context context, List<Long> ids) {
        List<DownloadInfo> list = null;

        if (ids == null || ids.isEmpty()) {
            return list;
        }
        StringBuffer where = new StringBuffer();
        int length = ids.size();
        String parms[] = new String[length];
        for (int i = 0; i < length; i++) {
            where.append("_id=?");
            // The separator goes only between terms, so the clause never ends with a dangling
            // "or".
            if (i != length - 1) {
                where.append(" or ");
            }

            // String.valueOf on a null Long element yields the text "null" as its parameter.
            parms[i] = String.valueOf(ids.get(i));
        }

        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                where.toString(), parms, null);
        if (cursor == null) {
            return list;
        }
        try {
            // The list is created before reading starts, so once a cursor exists the result is
            // non-null. If readTask throws partway, the exception is printed and the rows read so
            // far are still returned.
            list = new ArrayList<DownloadInfo>();

            while (cursor.moveToNext()) {
                DownloadInfo task = readTask(context, cursor);

                list.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Counts APK rows with VISIBLE=1 whose STATUS is anything but 80. Only _id is projected
     * because just the row count is used. Returns 0 when there is no cursor.
     */
    public static final int countVisibleApk(Context context) {
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                new String[] {
                    "_id"
                }, "DOWNLOAD_TYPE =? and VISIBLE=1 and STATUS<>?",
                new String[] {
                        String.valueOf(FileType.APK.getValue()),
                        "80"
                }, null);

        int c = 0;

        if (cursor != null) {
            c = cursor.getCount();
            cursor.close();
        }
        return c;
    }

    /**
     * Returns the row with this _id, or null when none matches or readTask throws, since the catch
     * only prints the exception.
     */
    public static DownloadInfo findById(Context context, long id) {
        DownloadInfo task = null;
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                "_id=?", new String[] {
                    String.valueOf(id)
                }, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    task = readTask(context, cursor);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }

        }

        return task;
    }

    /**
     * Matches a row whose URL equals url or whose PATH equals path. With no ORDER BY, when several
     * rows match, the first one the provider returns is used.
     */
    public static DownloadInfo findByUrlOrPath(Context context, String url,
        String path) {
        DownloadInfo task = null;
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                "URL =? or PATH=?", new String[] {
                url, path
            }, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    task = readTask(context, cursor);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return task;
    }

    /**
     * Same lookup as findByUrlOrPath but on URL alone. It returns the first matching row, or null
     * when there is none or when reading fails.
     */
    public static DownloadInfo findByUrl(Context context, String url) {
        DownloadInfo task = null;
        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                "URL =? ", new String[] {
                    url
                }, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    task = readTask(context, cursor);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return task;
    }

    /**
     * Writes STATUS 4 to each listed row through updateStatusByIds and returns how many rows
     * changed.
     */
    public static int pauseByIds(Context context, List<Long> ids) {

        return updateStatusByIds(context, ids, 4);
    }

    /**
     * Sends one update per id instead of a batch, and each update is followed by a notification on
     * that row's URI, even when it changed nothing. Null ids are skipped, and the same
     * ContentValues is reused for every call. The return value is the sum of rows changed; for
     * example, ids [1, null, 2] with both rows present give 2. A null or empty list returns 0.
     */
    public static int updateStatusByIds(Context context, List<Long> ids, int statu) {
        int cnt = 0;

        if (ids != null && !ids.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("STATUS", statu);

            String where = "_id=?";

            for (Long id : ids) {
                if (id != null) {

                    cnt +=
                        ContentHelper.update(context, context.getContentResolver(),
                            DownloadInfoTable.CONTENT_URI, values, where,
                            new String[] {
                                String.valueOf(id)
                            });

                    context.getContentResolver().notifyChange(
                        DatabaseProvider.getDownloadInfoUri(id.longValue()), null);
                }

            }
        }
        return cnt;
    }

    /**
     * Deletes by _id and notifies the row URI whatever the count, so observers hear of the change
     * even when no row existed.
     */
    public static int deleteById(Context context, long id) {
        int cnt =
            ContentHelper.delete(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                "_id=?", new String[] {
                    String.valueOf(id)
                });

        context.getContentResolver().notifyChange(DatabaseProvider.getDownloadInfoUri(id), null);

        return cnt;
    }

    /**
     * Collects one delete per id into a single applyBatch call on the table URI and returns the
     * count that ContentHelper.applyBatch reports. The table URI is notified only when that count
     * is positive. An empty or null collection returns 0 without touching the provider.
     */
    public static int deleteByIds(Context context, Collection<Long> ids) {
        int cnt = 0;
        if (ids != null && !ids.isEmpty()) {
            ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();
            Uri uri = DownloadInfoTable.CONTENT_URI;
            for (Long id : ids) {
                ContentProviderOperation operation =
                    ContentProviderOperation.newDelete(uri).withSelection("_id=?",
                        new String[] {
                            String.valueOf(id)
                        }).build();
                operations.add(operation);
            }

            cnt = ContentHelper.applyBatch(context.getContentResolver(), uri, operations);

            if (cnt > 0) {
                context.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
            }
        }

        return cnt;
    }

    /**
     * Deletes every row with this PATH and notifies the table URI even when nothing was deleted.
     */
    public static int deleteByPath(Context context, String path) {
        int cnt =
            ContentHelper.delete(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                "PATH=?", new String[] {
                    path
                });
        context.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
        return cnt;
    }

    /**
     * Path-based counterpart of deleteByIds. An empty list returns 0 before any provider call.
     * Otherwise, one delete per path runs in a single batch, and the table URI is notified only
     * when the count is positive.
     */
    public static int deleteByPaths(Context context, List<String> paths) {
        int cnt = 0;
        if (paths.isEmpty()) {
            return cnt;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Uri uri = DownloadInfoTable.CONTENT_URI;
        for (String path : paths) {
            ContentProviderOperation operation =
                ContentProviderOperation.newDelete(uri).withSelection("PATH=?", new String[] {
                    path
                }).build();
            operations.add(operation);
        }

        cnt = ContentHelper.applyBatch(context.getContentResolver(), uri, operations);
        if (cnt > 0) {
            context.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
        }

        return cnt;
    }

    /**
     * Writes STATUS and ERROR_MSG in a single update, so both values land in the row together, and
     * then notifies that row's URI.
     */
    public static int updateStatusAndError(Context context, long id, int status, String errorMsg) {
        ContentValues values = new ContentValues();
        values.put("STATUS", status);
        values.put("ERROR_MSG", errorMsg);

        int cnt =
            ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                values, "_id=?", new String[] {
                    String.valueOf(id)
                });

        context.getContentResolver().notifyChange(DatabaseProvider.getDownloadInfoUri(id), null);

        return cnt;

    }

    /**
     * Sets VISIBLE to 1, the value that readTask maps to visible true and that countVisibleApk
     * counts.
     */
    public static int markVisible(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("VISIBLE", 1);
        int cnt =
            ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                values, "_id=?", new String[] {
                    String.valueOf(id)
                });

        context.getContentResolver().notifyChange(DatabaseProvider.getDownloadInfoUri(id), null);

        return cnt;

    }

    /**
     * Rows with VISIBLE=0 and any STATUS other than 80. Returns null when there is no cursor.
     */
    public static List<DownloadInfo> findHidden(Context context) {

        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                "VISIBLE=0 and STATUS!=80", null, null);

        List<DownloadInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = readTask(context, cursor);

                list.add(task);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Uses a strict "<" on VERSION_CODE, unlike the "<=" in findPathsByPackage. For example,
     * versionCode 5 matches hidden rows at 3 and 4 but not 5.
     */
    public static List<DownloadInfo> findHiddenOlderVersions(Context context,
        String packageName, int versionCode) {

        Cursor cursor =
            ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, null,
                "PACKAGE_NAME=? and VERSION_CODE <? and VISIBLE=0", new String[] {
                packageName, String.valueOf(versionCode)
            }, null);

        List<DownloadInfo> list = null;
        if (cursor != null) {
            list = new ArrayList<DownloadInfo>();
            while (cursor.moveToNext()) {
                DownloadInfo task = readTask(context, cursor);

                list.add(task);
            }
            cursor.close();
        }

        return list;

    }

    /** Saves the task's progress so far (its downloaded size), as updateCurrentBytes does. */
    public static int save(Context context, DownloadInfo task) {
        return updateCurrentBytes(context, task);
    }

    /**
     * Writes only CURRENT_BYTES to the row with task.id and notifies that row's URI. The task's id
     * must be the row's _id for the update to hit anything.
     */
    public static int updateCurrentBytes(Context context, DownloadInfo task) {
        ContentValues values = new ContentValues();
        values.put("CURRENT_BYTES", task.getCurrentBytes());// 更新保存的大小

        int cnt =
            ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                values, "_id=?", new String[] {
                    String.valueOf(task.id)
                });

        context.getContentResolver().notifyChange(DatabaseProvider.getDownloadInfoUri(task.id), null);

        return cnt;
    }

    /**
     * Besides the byte count, this stores totalTime and sets ERROR_MSG to an empty string, so any
     * recorded error text is cleared each time progress is saved.
     */
    public static int updateProgress(Context context, DownloadInfo task,
        long totalTime) {
        ContentValues values = new ContentValues();
        values.put("CURRENT_BYTES", task.getCurrentBytes());// 更新保存的大小
        values.put("ERROR_MSG", "");
        values.put("TOTAL_TIME", totalTime);

        int cnt =
            ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                values, "_id=?", new String[] {
                    String.valueOf(task.id)
                });

        context.getContentResolver().notifyChange(DatabaseProvider.getDownloadInfoUri(task.id), null);

        return cnt;
    }

    /**
     * Starts from rows that have a non-null UPGRADE_PACKAGE_NAME and STATUS 80. A row is kept only
     * when AppUtils.isInstalled is false for its package and version and the installed version
     * code is below the row's. For example, a row at version 12 passes the second check when
     * version 10 is installed. Exceptions are printed, so the result can be null if the query
     * threw, or partial if a later row threw.
     */
    public static List<DownloadInfo> findUpgradable(Context context) {
        Cursor cursor = null;

        List<DownloadInfo> list = null;

        try {
            cursor =
                ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                    null, "UPGRADE_PACKAGE_NAME IS NOT NULL and STATUS=80", null, null);

            // The list exists only when a cursor was returned, so a null cursor yields null rather
            // than an empty list.
            if (cursor != null) {
                list = new ArrayList<DownloadInfo>();
                while (cursor.moveToNext()) {
                    DownloadInfo task = readTask(context, cursor);
                    if (!AppUtils.isInstalled(context, task.packageName, task.versionCode)
                        && AppUtils.getInstalledVersionCode(context, task.packageName)
                            < task.versionCode) {
                        list.add(task);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * The SQL test "IS NOT NULL" lets empty strings through. The TextUtils.isEmpty check then
     * drops those rows, so every returned task has a non-empty upgradePackageName.
     */
    public static List<DownloadInfo> findWithUpgradePackage(Context context) {
        Cursor cursor = null;

        List<DownloadInfo> list = null;

        try {
            cursor =
                ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                    null, "UPGRADE_PACKAGE_NAME IS NOT NULL ", null, null);

            if (cursor != null) {
                list = new ArrayList<DownloadInfo>();
                while (cursor.moveToNext()) {
                    DownloadInfo task = readTask(context, cursor);
                    if (!TextUtils.isEmpty(task.upgradePackageName)) {
                        list.add(task);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Counts rows with the same SQL filter as findWithUpgradePackage but without its empty-string
     * check. Rows with an empty UPGRADE_PACKAGE_NAME are counted, so this count can exceed that
     * list's size. Returns 0 when there is no cursor or the query throws.
     */
    public static int countUpgradable(Context context) {
        Cursor cursor = null;

        int count = 0;
        try {
            cursor =
                ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                    new String[] {
                        "_id"
                    }, "UPGRADE_PACKAGE_NAME IS NOT NULL ", null, null);

            if (cursor != null) {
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
     * Reports whether any row has RESOURCE_ID equal to id and RESOURCE_TYPE_ID equal to
     * resourceTypeId. There is no catch, so a failing query throws to the caller, and the finally
     * still closes any cursor it got.
     */
    public static boolean existsResource(Context context, long id, long resourceTypeId) {
        Cursor cursor = null;
        try {
            String[] columns = {
                "_id"
            };

            String selection = "RESOURCE_ID=? and RESOURCE_TYPE_ID=?";
            cursor =
                ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                    columns, selection,
                    new String[] {
                            String.valueOf(id), String.valueOf(resourceTypeId)
                    }, null);

            // The boolean is computed from the open cursor before the finally block closes it.
            return cursor != null && cursor.getCount() > 0;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the row the cursor is currently on and never moves the cursor, so callers must
     * position it first. Every value goes through CursorReader with a fallback, such as 0 for
     * numbers and null for most strings.
     */
    private static DownloadInfo readTask(Context context, Cursor cursor) {
        DownloadInfo t = new DownloadInfo(context);
        t.id = CursorReader.getLong(cursor, "_id", 0L);
        t.url = CursorReader.getString(cursor, "URL", null);
        t.name = CursorReader.getString(cursor, "NAME", null);

        // The APK value is the fallback passed for DOWNLOAD_TYPE, and the resulting int is mapped
        // back to a FileType by fromValue.
        t.downloadType =
            FileType.fromValue(CursorReader.getInt(cursor, "DOWNLOAD_TYPE",
                FileType.APK.getValue()));
        t.upgradePackageName = CursorReader.getString(cursor, "UPGRADE_PACKAGE_NAME", null);

        t.packageName = CursorReader.getString(cursor, "PACKAGE_NAME", null);
        t.path = CursorReader.getString(cursor, "PATH", null);
        t.status = CursorReader.getInt(cursor, "STATUS", 0);

        // Total time and the two byte counts go through setters, while most other fields are
        // assigned directly.
        t.setTotalTime(CursorReader.getLong(cursor, "TOTAL_TIME", 0L));

        long rd = CursorReader.getLong(cursor, "RESOURCE_TYPE_ID", 0L);
        long rid = CursorReader.getLong(cursor, "RESOURCE_ID", 0L);
        long pid = CursorReader.getLong(cursor, "PACKAGE_ID", 0L);

        // The three ids are passed to ResourceId in the order resource type, resource, package.
        t.resourceId = new ResourceId(rd, rid, pid);

        t.channelId = CursorReader.getLong(cursor, "CHANNEL_ID", 0L);

        t.lastModification = CursorReader.getLong(cursor, "LAST_MODIFICATION", 0L);
        t.createdDate = CursorReader.getLong(cursor, "CREATED_DATE", 0L);
        // FIRST_SPELL falls back to "#" instead of null.
        t.firstSpell = CursorReader.getString(cursor, "FIRST_SPELL", "#");
        t.iconUrl = CursorReader.getString(cursor, "ICON_URL", null);
        t.versionName = CursorReader.getString(cursor, "VERSION_NAME", null);
        t.versionCode = CursorReader.getInt(cursor, "VERSION_CODE", 0);
        t.setTotalBytes(CursorReader.getLong(cursor, "TOTAL_BYTES", 0L));
        t.setCurrentBytes(CursorReader.getLong(cursor, "CURRENT_BYTES", 0L));
        t.maxRetryCount = CursorReader.getInt(cursor, "MAX_RETRY_COUNT", 0);
        t.retryCount = CursorReader.getInt(cursor, "RETRY_COUNT", 0);
        t.etag = CursorReader.getString(cursor, "ETAG", null);
        t.resourceCount = CursorReader.getInt(cursor, "RESOURCE_COUNT", 0);
        t.errorMsg = CursorReader.getString(cursor, "ERROR_MSG", null);
        // visible is true only when the column reads exactly 1. The fallback is 1, so that case
        // also counts as visible, and any other value, such as 0 or 2, gives false.
        t.visible = CursorReader.getInt(cursor, "VISIBLE", 1) == 1;

        // An empty or absent SD_PATH is replaced by the absolute path of StorageUtils' download
        // directory, so sdPath is always filled in.
        String sdPath = CursorReader.getString(cursor, "SD_PATH", null);
        if (TextUtils.isEmpty(sdPath)) {
            t.sdPath = StorageUtils.getDownloadDir(context).getAbsolutePath();
        } else {
            t.sdPath = sdPath;
        }

        // REAL_URL is read as a blob and turned into text with new String(bytes), which uses the
        // platform default charset. When the blob is null, realUrl is left as DownloadInfo set it.
        byte[] ru = CursorReader.getBlob(cursor, "REAL_URL");
        if (ru != null) {
            t.realUrl = new String(ru);
        }
        t.realUrlParseTime = CursorReader.getLong(cursor, "REAL_URL_PARSE_TIME", 0L);
        t.mimeType = CursorReader.getString(cursor, "MIME_TYPE", null);
        t.sslUrl = CursorReader.getString(cursor, "SSL_URL", null);

        return t;
    }

}
