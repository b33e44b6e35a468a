/*
 * Stores download bookkeeping in two SQLite databases behind one shared instance. The task
 * database keeps one row per task, keyed by its text KEY, in either the downloading or the
 * downloaded table, which have the same columns; onTaskDownloaded moves a row from the first to
 * the second in one transaction. The config database keeps one row per segment of a task, keyed by
 * task key plus start position, holding the numbers needed to resume it. The nested helpers create
 * the tables on first open, and destroy closes both and clears the shared instance.
 */
package com.obmelin.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmelin.util.LOG;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabaseUtil {

    /**
     * File names passed to SQLiteOpenHelper; each names a separate database, so task rows and
     * segment rows never share a transaction.
     */
    private static final String DB_NAME_TASK = ".download.bin";
    private static final String DB_NAME_CONFIG = ".config.bin";

    private static final String TABLE_DOWNLOADING = "downloading";
    private static final String TABLE_DOWNLOADED = "downloaded";
    private static final String TABLE_TASK_CONFIG = "task_config";

    /**
     * Both helpers stay at version 1 and their onUpgrade is empty, so raising either number would
     * open the existing tables unchanged.
     */
    private static final int DB_VERSION_TASK = 1;
    private static final int DB_VERSION_CONFIG = 1;

    /**
     * Both helpers are set once in the constructor and set to null by destroy; every data method
     * reads them, so none may run on this object after destroy.
     */
    private TaskDbHelper taskDbHelper;
    private ConfigDbHelper configDbHelper;
    /**
     * Shared object; getInstance keeps the Context from the first call and ignores later ones
     * until destroy clears this field.
     */
    private static DownloadDatabaseUtil instance;

    private DownloadDatabaseUtil(Context context) {
        taskDbHelper = new TaskDbHelper(context, DB_NAME_TASK, null, DB_VERSION_TASK);
        configDbHelper = new ConfigDbHelper(context, DB_NAME_CONFIG, null, DB_VERSION_CONFIG);
    }

    /**
     * Synchronized so two threads calling at once cannot each build an object with its own pair of
     * helpers.
     */
    public static synchronized DownloadDatabaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabaseUtil(context);
        }
        return instance;
    }

    /**
     * Reads every row of the downloading table into new TaskInfo objects, in whatever order SQLite
     * returns them, since no order is requested. An empty table gives an empty list: moveToFirst
     * fails, isAfterLast is then true and the loop never runs.
     */
    public List<TaskInfo> getDownloadingTasks() {
        List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
        SQLiteDatabase database = taskDbHelper.getReadableDatabase();
        Cursor c = database.query(
                TABLE_DOWNLOADING,
                new String[] { TaskDbHelper.KEY, TaskDbHelper.RESOURCE_TYPE_ID,
                        TaskDbHelper.GAME_ID, TaskDbHelper.PACKAGE_ID,
                        TaskDbHelper.PACKAGE_NAME, TaskDbHelper.GAME_NAME,
                        TaskDbHelper.GAME_ICON, TaskDbHelper.URL,
                        TaskDbHelper.FILE_SIZE, TaskDbHelper.CREATED_DATE,
                        TaskDbHelper.VERSION_NAME, TaskDbHelper.VERSION_CODE,
                        TaskDbHelper.UPGRADE_STATUS, }, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Columns are looked up by name, so their order in the projection does not matter, but
            // a name left out of the projection makes getColumnIndex return -1.
            String key = c.getString(c.getColumnIndex(TaskDbHelper.KEY));
            Long resourceTypeId = c.getLong(c.getColumnIndex(TaskDbHelper.RESOURCE_TYPE_ID));
            Long gameId = c.getLong(c.getColumnIndex(TaskDbHelper.GAME_ID));
            Long packageId = c.getLong(c.getColumnIndex(TaskDbHelper.PACKAGE_ID));
            String packageName = c.getString(c.getColumnIndex(TaskDbHelper.PACKAGE_NAME));
            String gameName = c.getString(c.getColumnIndex(TaskDbHelper.GAME_NAME));
            String gameLogo = c.getString(c.getColumnIndex(TaskDbHelper.GAME_ICON));
            String url = c.getString(c.getColumnIndex(TaskDbHelper.URL));
            long fileSize = c.getLong(c.getColumnIndex(TaskDbHelper.FILE_SIZE));
            String createdDate = c.getString(c.getColumnIndex(TaskDbHelper.CREATED_DATE));
            String versionName = c.getString(c.getColumnIndex(TaskDbHelper.VERSION_NAME));
            int versionCode = c.getInt(c.getColumnIndex(TaskDbHelper.VERSION_CODE));
            int upgradeStatus = c.getInt(c.getColumnIndex(TaskDbHelper.UPGRADE_STATUS));

            // Values are passed in schema order; keep this call in step with the projection and
            // with the insert methods when a column is added.
            TaskInfo task = new TaskInfo(key, resourceTypeId, gameId, packageId, packageName,
                    gameName, gameLogo, url, fileSize, createdDate, versionName, versionCode,
                    upgradeStatus);
            taskInfos.add(task);
            c.moveToNext();
        }
        c.close();
        return taskInfos;
    }

    /**
     * Same reading as getDownloadingTasks against the downloaded table; the two must change
     * together because both tables share one schema.
     */
    public List<TaskInfo> getDownloadedTasks() {
        List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
        SQLiteDatabase database = taskDbHelper.getReadableDatabase();
        Cursor c = database.query(
                TABLE_DOWNLOADED,
                new String[] { TaskDbHelper.KEY, TaskDbHelper.RESOURCE_TYPE_ID,
                        TaskDbHelper.GAME_ID, TaskDbHelper.PACKAGE_ID,
                        TaskDbHelper.PACKAGE_NAME, TaskDbHelper.GAME_NAME,
                        TaskDbHelper.GAME_ICON, TaskDbHelper.URL,
                        TaskDbHelper.FILE_SIZE, TaskDbHelper.CREATED_DATE,
                        TaskDbHelper.VERSION_NAME, TaskDbHelper.VERSION_CODE,
                        TaskDbHelper.UPGRADE_STATUS, }, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String key = c.getString(c.getColumnIndex(TaskDbHelper.KEY));
            Long resourceTypeId = c.getLong(c.getColumnIndex(TaskDbHelper.RESOURCE_TYPE_ID));
            Long gameId = c.getLong(c.getColumnIndex(TaskDbHelper.GAME_ID));
            Long packageId = c.getLong(c.getColumnIndex(TaskDbHelper.PACKAGE_ID));
            String packageName = c.getString(c.getColumnIndex(TaskDbHelper.PACKAGE_NAME));
            String gameName = c.getString(c.getColumnIndex(TaskDbHelper.GAME_NAME));
            String gameLogo = c.getString(c.getColumnIndex(TaskDbHelper.GAME_ICON));
            String url = c.getString(c.getColumnIndex(TaskDbHelper.URL));
            long fileSize = c.getLong(c.getColumnIndex(TaskDbHelper.FILE_SIZE));
            String createdDate = c.getString(c.getColumnIndex(TaskDbHelper.CREATED_DATE));
            String versionName = c.getString(c.getColumnIndex(TaskDbHelper.VERSION_NAME));
            int versionCode = c.getInt(c.getColumnIndex(TaskDbHelper.VERSION_CODE));
            int upgradeStatus = c.getInt(c.getColumnIndex(TaskDbHelper.UPGRADE_STATUS));

            TaskInfo task = new TaskInfo(key, resourceTypeId, gameId, packageId, packageName,
                    gameName, gameLogo, url, fileSize, createdDate, versionName, versionCode,
                    upgradeStatus);
            taskInfos.add(task);
            c.moveToNext();
        }
        c.close();
        return taskInfos;
    }

    /**
     * Writes every field of the task as a new downloading row. KEY is the primary key, so a key
     * already present makes insert return -1 without throwing; the stored row stays as it was and
     * the caller is not told.
     */
    public void insertDownloadingTask(TaskInfo task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskDbHelper.KEY, task.getKey());
        contentValues.put(TaskDbHelper.RESOURCE_TYPE_ID, task.getResourceTypeId());
        contentValues.put(TaskDbHelper.GAME_ID, task.getGameId());
        contentValues.put(TaskDbHelper.PACKAGE_ID, task.getPackageId());
        contentValues.put(TaskDbHelper.PACKAGE_NAME, task.getPackageName());
        contentValues.put(TaskDbHelper.GAME_NAME, task.getGameName());
        contentValues.put(TaskDbHelper.GAME_ICON, task.getGameIcon());
        contentValues.put(TaskDbHelper.URL, task.getUrl());
        contentValues.put(TaskDbHelper.FILE_SIZE, task.getFileSize());
        contentValues.put(TaskDbHelper.CREATED_DATE, task.getCreatedDate());
        contentValues.put(TaskDbHelper.VERSION_NAME, task.getVersionName());
        contentValues.put(TaskDbHelper.VERSION_CODE, task.getVersionCode());
        contentValues.put(TaskDbHelper.UPGRADE_STATUS, task.getUpgradeStatus());

        taskDbHelper.getWritableDatabase().insert(TABLE_DOWNLOADING, null, contentValues);
    }

    /**
     * Changes only FILE_SIZE of the downloading row whose KEY matches; the task's other fields are
     * ignored, and a key with no row changes nothing.
     */
    public void updateDownloadingTask(TaskInfo task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskDbHelper.FILE_SIZE, task.getFileSize());
        String selection = TaskDbHelper.KEY + " = ? ";
        String[] selectionArgs = new String[] { task.getKey() };
        taskDbHelper.getWritableDatabase().update(TABLE_DOWNLOADING, contentValues, selection,
                selectionArgs);
    }

    /**
     * Same column mapping as insertDownloadingTask but into the downloaded table, and without
     * removing the downloading row; onTaskDownloaded does both together.
     */
    public void insertDownloadedTask(TaskInfo task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskDbHelper.KEY, task.getKey());
        contentValues.put(TaskDbHelper.RESOURCE_TYPE_ID, task.getResourceTypeId());
        contentValues.put(TaskDbHelper.GAME_ID, task.getGameId());
        contentValues.put(TaskDbHelper.PACKAGE_ID, task.getPackageId());
        contentValues.put(TaskDbHelper.PACKAGE_NAME, task.getPackageName());
        contentValues.put(TaskDbHelper.GAME_NAME, task.getGameName());
        contentValues.put(TaskDbHelper.GAME_ICON, task.getGameIcon());
        contentValues.put(TaskDbHelper.URL, task.getUrl());
        contentValues.put(TaskDbHelper.FILE_SIZE, task.getFileSize());
        contentValues.put(TaskDbHelper.CREATED_DATE, task.getCreatedDate());
        contentValues.put(TaskDbHelper.VERSION_NAME, task.getVersionName());
        contentValues.put(TaskDbHelper.VERSION_CODE, task.getVersionCode());
        contentValues.put(TaskDbHelper.UPGRADE_STATUS, task.getUpgradeStatus());

        taskDbHelper.getWritableDatabase().insert(TABLE_DOWNLOADED, null, contentValues);
    }

    /**
     * Removes the downloading row with this key, if any; the task's segment rows are in the config
     * database and need deleteDownloadingTaskInfos.
     */
    public void deleteDownloadingTask(String key) {
        String selection = TaskDbHelper.KEY + " = ? ";
        String[] selectionArgs = new String[] { key };
        taskDbHelper.getWritableDatabase().delete(TABLE_DOWNLOADING, selection, selectionArgs);
    }

    public void deleteDownloadedTask(String key) {
        String selection = TaskDbHelper.KEY + " = ? ";
        String[] selectionArgs = new String[] { key };
        taskDbHelper.getWritableDatabase().delete(TABLE_DOWNLOADED, selection, selectionArgs);
    }

    /**
     * Moves a finished task from downloading to downloaded. The new row is built from the task
     * object, not copied from the stored downloading row, so the object's current field values are
     * what end up in downloaded.
     */
    public void onTaskDownloaded(TaskInfo task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskDbHelper.KEY, task.getKey());
        contentValues.put(TaskDbHelper.RESOURCE_TYPE_ID, task.getResourceTypeId());
        contentValues.put(TaskDbHelper.GAME_ID, task.getGameId());
        contentValues.put(TaskDbHelper.PACKAGE_ID, task.getPackageId());
        contentValues.put(TaskDbHelper.PACKAGE_NAME, task.getPackageName());
        contentValues.put(TaskDbHelper.GAME_NAME, task.getGameName());
        contentValues.put(TaskDbHelper.GAME_ICON, task.getGameIcon());
        contentValues.put(TaskDbHelper.URL, task.getUrl());
        contentValues.put(TaskDbHelper.FILE_SIZE, task.getFileSize());
        contentValues.put(TaskDbHelper.CREATED_DATE, task.getCreatedDate());
        contentValues.put(TaskDbHelper.VERSION_NAME, task.getVersionName());
        contentValues.put(TaskDbHelper.VERSION_CODE, task.getVersionCode());
        contentValues.put(TaskDbHelper.UPGRADE_STATUS, task.getUpgradeStatus());

        SQLiteDatabase database = taskDbHelper.getWritableDatabase();
        // The insert and the delete share one transaction, so both are committed or neither is.
        database.beginTransaction();

        try {
            // insert reports a failure, such as the key already being in downloaded, by returning
            // -1 rather than throwing, so the delete below still runs and the transaction still
            // commits.
            database.insert(TABLE_DOWNLOADED, null, contentValues);
            database.delete(TABLE_DOWNLOADING, TaskDbHelper.KEY + " = ? ",
                    new String[] { task.getKey() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.dev("", "", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Changes only the version fields of the downloaded row with this key; a key with no row
     * changes nothing.
     */
    public void updateDownloaded(String key, String versionName, int versionCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TaskDbHelper.VERSION_NAME, versionName);
        contentValues.put(TaskDbHelper.VERSION_CODE, versionCode);
        String selection = TaskDbHelper.KEY + " = ? ";
        String[] selectionArgs = new String[] { key };
        taskDbHelper.getWritableDatabase().update(TABLE_DOWNLOADED, contentValues, selection,
                selectionArgs);
    }

    /**
     * Returns the segment rows stored for one task key, each wrapped with the given key; a key
     * with no rows gives an empty list. The composite primary key allows at most one row per start
     * position.
     */
    public List<TaskConfigInfo> getDownloadingTaskInfos(String key) {
        List<TaskConfigInfo> taskConfigInfos = new ArrayList<TaskConfigInfo>();
        SQLiteDatabase database = configDbHelper.getReadableDatabase();
        Cursor c = database.query(
                TABLE_TASK_CONFIG,
                new String[] { ConfigDbHelper.COLUMN_START_POS, ConfigDbHelper.COLUMN_OFFSET,
                        ConfigDbHelper.COLUMN_CUR_DOWN_LEN, },
                ConfigDbHelper.COLUMN_TASK_KEY + " = ?", new String[] { key }, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Long startPos = c.getLong(c.getColumnIndex(ConfigDbHelper.COLUMN_START_POS));
            Long offset = c.getLong(c.getColumnIndex(ConfigDbHelper.COLUMN_OFFSET));
            Long curDownLen = c.getLong(c.getColumnIndex(ConfigDbHelper.COLUMN_CUR_DOWN_LEN));

            TaskConfigInfo config = new TaskConfigInfo(key, startPos, offset, curDownLen);
            taskConfigInfos.add(config);
            c.moveToNext();
        }
        c.close();
        return taskConfigInfos;
    }

    /**
     * Inserts all segment rows in one transaction. A row whose task key and start position already
     * exist is refused by insert returning -1 and the loop goes on; a thrown exception rolls back
     * every row of the list. An empty list commits nothing.
     */
    public void insertDownloadingTaskInfos(List<TaskConfigInfo> taskConfigInfos) {
        SQLiteDatabase database = configDbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (TaskConfigInfo configInfo : taskConfigInfos) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ConfigDbHelper.COLUMN_TASK_KEY, configInfo.getTaskKey());
                contentValues.put(ConfigDbHelper.COLUMN_START_POS, configInfo.getStartPos());
                contentValues.put(ConfigDbHelper.COLUMN_OFFSET, configInfo.getOffset());
                contentValues.put(ConfigDbHelper.COLUMN_CUR_DOWN_LEN, configInfo.getCurDownLen());
                database.insert(TABLE_TASK_CONFIG, null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.dev("", "", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Saves progress without a transaction, so each update commits on its own and an exception
     * part way leaves earlier rows updated and later ones untouched. A segment with no stored row
     * changes nothing.
     */
    public void updateDownloadingTaskInfos(List<TaskConfigInfo> taskConfigInfos) {
        SQLiteDatabase database = configDbHelper.getWritableDatabase();
        try {
            for (TaskConfigInfo configInfo : taskConfigInfos) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(ConfigDbHelper.COLUMN_START_POS, configInfo.getStartPos());
                contentValues.put(ConfigDbHelper.COLUMN_OFFSET, configInfo.getOffset());
                contentValues.put(ConfigDbHelper.COLUMN_CUR_DOWN_LEN, configInfo.getCurDownLen());
                // Rows are matched on task key and start position; START_POS is also written, but
                // with the same value it was matched on.
                String selection = ConfigDbHelper.COLUMN_TASK_KEY + " = ?  and "
                        + ConfigDbHelper.COLUMN_START_POS + " = ? ";
                // The start position is bound as text; the column's integer affinity makes SQLite
                // compare it as a number, so "2000" matches a stored 2000.
                String[] selectionArgs = new String[] { configInfo.getTaskKey(),
                        String.valueOf(configInfo.getStartPos()) };
                database.update(TABLE_TASK_CONFIG, contentValues, selection, selectionArgs);
            }
        } catch (Exception e) {
            LOG.dev("", "", e);
        }
    }

    public void deleteDownloadingTaskInfos(String key) {
        String selection = ConfigDbHelper.COLUMN_TASK_KEY + " = ?";
        String[] selectionArgs = new String[] { key };
        configDbHelper.getWritableDatabase().delete(TABLE_TASK_CONFIG, selection, selectionArgs);
    }

    /**
     * Clears the shared field first so the next getInstance builds a new object with fresh
     * helpers; a reference still held to this one has null helpers afterwards.
     */
    public void destroy() {
        instance = null;
        taskDbHelper.close();
        taskDbHelper = null;
        configDbHelper.close();
        configDbHelper = null;
    }

    /**
     * Opens the task database and creates both task tables when the database is first created.
     */
    private final class TaskDbHelper extends SQLiteOpenHelper {

        /**
         * Column names shared by both task tables and by every query and ContentValues in the
         * outer class.
         */
        public static final String KEY = "KEY";
        public static final String RESOURCE_TYPE_ID = "RESOURCE_TYPE_ID";
        public static final String GAME_ID = "GAME_ID";
        public static final String PACKAGE_ID = "PACKAGE_ID";
        public static final String PACKAGE_NAME = "PACKAGE_NAME";
        public static final String GAME_NAME = "GAME_NAME";
        public static final String GAME_ICON = "GAME_ICON";
        public static final String URL = "URL";
        public static final String FILE_SIZE = "FILE_SIZE";
        public static final String CREATED_DATE = "CREATED_DATE";
        public static final String VERSION_NAME = "VERSION_NAME";
        public static final String VERSION_CODE = "VERSION_CODE";
        public static final String UPGRADE_STATUS = "UPGRADE_STATUS";

        public TaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        /**
         * Empty: only version 1 exists, so no migration runs.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Builds the same column list for both tables, KEY as text primary key and the rest text
         * or integer, and runs both statements. An SQLException is logged and rethrown, so opening
         * the database fails instead of returning one without these tables.
         */
        private void createTable(SQLiteDatabase db) {
            try {
                StringBuilder sql1 = new StringBuilder();
                sql1.append("create table ").append(TABLE_DOWNLOADING).append(" ( ").append(KEY)
                        .append(" text primary key,").append(RESOURCE_TYPE_ID)
                        .append(" integer,").append(GAME_ID).append(" integer,")
                        .append(PACKAGE_ID).append(" integer,").append(PACKAGE_NAME)
                        .append(" text,").append(GAME_NAME).append(" text,").append(GAME_ICON)
                        .append(" text,").append(URL).append(" text,").append(FILE_SIZE)
                        .append(" integer,").append(CREATED_DATE).append(" text,")
                        .append(VERSION_NAME).append(" text,").append(VERSION_CODE)
                        .append(" integer,").append(UPGRADE_STATUS).append(" integer);");

                StringBuilder sql2 = new StringBuilder();
                sql2.append("create table ").append(TABLE_DOWNLOADED).append(" ( ").append(KEY)
                        .append(" text primary key,").append(RESOURCE_TYPE_ID)
                        .append(" integer,").append(GAME_ID).append(" integer,")
                        .append(PACKAGE_ID).append(" integer,").append(PACKAGE_NAME)
                        .append(" text,").append(GAME_NAME).append(" text,").append(GAME_ICON)
                        .append(" text,").append(URL).append(" text,").append(FILE_SIZE)
                        .append(" integer,").append(CREATED_DATE).append(" text,")
                        .append(VERSION_NAME).append(" text,").append(VERSION_CODE)
                        .append(" integer,").append(UPGRADE_STATUS).append(" integer);");
                db.execSQL(sql1.toString());
                LOG.dev("", "downloading=" + sql1.toString());
                db.execSQL(sql2.toString());
                LOG.dev("", "downloaded=" + sql2.toString());
            } catch (SQLException e) {
                LOG.dev("", "couldn't create table in download database");
                throw e;
            }
        }
    }

    private final class ConfigDbHelper extends SQLiteOpenHelper {

        /**
         * TASK_KEY holds a task's KEY; the other three hold the numbers of one segment of that
         * task.
         */
        public static final String COLUMN_TASK_KEY = "TASK_KEY";
        public static final String COLUMN_START_POS = "START_POS";
        public static final String COLUMN_OFFSET = "OFFSET";
        public static final String COLUMN_CUR_DOWN_LEN = "CUR_DOWN_LEN";

        public ConfigDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        /**
         * Empty, as for the task database.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Creates task_config with a composite primary key on task key and start position, so one
         * task may have many segments but only one per start position; errors are logged and
         * rethrown as in the task helper.
         */
        private void createTable(SQLiteDatabase db) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("create table ").append(TABLE_TASK_CONFIG).append(" ( ")
                        .append(COLUMN_TASK_KEY).append(" text,").append(COLUMN_START_POS)
                        .append(" integer,").append(COLUMN_OFFSET).append(" integer,")
                        .append(COLUMN_CUR_DOWN_LEN).append(" integer, constraint pk_cfg_key primary key (")
                        .append(COLUMN_TASK_KEY).append(",").append(COLUMN_START_POS).append("));");
                db.execSQL(sql.toString());
            } catch (SQLException e) {
                LOG.dev("", "couldn't create table in download database");
                throw e;
            }
        }
    }

}
