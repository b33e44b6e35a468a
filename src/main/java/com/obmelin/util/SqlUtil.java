/*
 * Keeps one shared instance that lazily opens the game database through SqlHelper and reads rows
 * of the digua_game table into maps. Callers get the instance with getInstance and call a list
 * method; each list method passes a selection on the stateOfDownload column, whose numbers match
 * the STATE_DOWNLOAD_ constants, to getManageGameList. destroy closes the helper and clears the
 * instance, so the next getInstance starts afresh.
 */
package com.obmelin.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SqlUtil {
    /**
     * Created by the first getInstance call and reset to null by destroy.
     */
    private static SqlUtil sqlUtil;

    private Context context;

    private SqlHelper databaseHelper;

    public static final int VERSION_SQLITE = 2;

    public static final int STATE_DOWNLOAD_DOWNLOADING = 1;
    public static final int STATE_DOWNLOAD_PUASE = 2;
    public static final int STATE_DOWNLOAD_DOWNLOADED = 3;
    public static final int STATE_DOWNLOAD_INSERTED = 4;

    private SqlUtil(Context context) {
        this.context = context;
    }

    /**
     * While an instance exists, the context passed on later calls is ignored and the first one
     * stays in use.
     */
    public static SqlUtil getInstance(Context context) {
        if (sqlUtil == null) {
            sqlUtil = new SqlUtil(context);
        }
        return sqlUtil;
    }

    public SqlHelper getDatabaseHeper() {
        if (databaseHelper == null) {
            databaseHelper = new SqlHelper(context, null, VERSION_SQLITE);
        }
        return databaseHelper;
    }

    /**
     * Any exception while opening the writable database is swallowed and turned into null, which
     * getManageGameList passes on as a null list.
     */
    private SQLiteDatabase getDatabase() {
        try {
            SqlHelper databaseHelper = getDatabaseHeper();
            return databaseHelper == null ? null : databaseHelper
                    .getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A later getInstance builds a new SqlUtil whose helper is created again on first use.
     */
    public void destroy() {
        context = null;
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        sqlUtil = null;
    }

    public ArrayList<Map<String, Object>> getPauseGameList() {
        // States 1 and 2 are both selected, so rows still downloading are listed together with
        // paused ones.
        return getManageGameList("stateOfDownload=2 or stateOfDownload=1");
    }

    public ArrayList<Map<String, Object>> getCompletedGameList() {
        return getManageGameList("stateOfDownload=3");
    }

    public ArrayList<Map<String, Object>> getInstallGameList() {
        return getManageGameList("stateOfDownload=4");
    }

    /**
     * Returns null when the database cannot be opened and an empty list when no row matches; the
     * where string is a raw selection with no arguments, and a null where selects every row.
     */
    public ArrayList<Map<String, Object>> getManageGameList(String where) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        SQLiteDatabase database = getDatabase();
        if (database == null) {
            return null;
        }
        Cursor cursor = database.query(
                "digua_game",
                SqlHelper.GameDB.DATABASE_COLUMN_ARR_DIGUA_GAME_LIST,
                where, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // One map per row, with gameid widened to Long under _id and the path column
                // stored under package.
                Map<String, Object> map = new HashMap<String, Object>();

                int id = cursor.getInt(cursor
                        .getColumnIndex("gameid"));
                String packageName = cursor
                        .getString(cursor
                                .getColumnIndex("path"));

                String url = cursor
                        .getString(cursor
                                .getColumnIndex("downloadU"));

                Integer downloadState = cursor
                        .getInt(cursor
                                .getColumnIndex("stateOfDownload"));

                Long totalBytes = cursor
                        .getLong(cursor
                                .getColumnIndex("length"));

                map.put("url", url);
                map.put("_id", new Long(id));
                map.put("package", packageName);
                map.put("downloadState", downloadState);
                map.put("totalBytes", totalBytes);

                list.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
}
