/*
 * Opens the obmelin.db SQLite database through SQLiteOpenHelper and, when the file is first
 * created, builds the single digua_game table. GameDB holds the column names and two fixed column
 * lists, and its getCreateSql joins the names into one CREATE TABLE statement. onUpgrade is empty,
 * so raising the version passed to the constructor keeps the existing table and its rows as they
 * are.
 */
package com.obmelin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SqlHelper extends SQLiteOpenHelper {

    /**
     * Column-name constants for the game table; implementing BaseColumns supplies the _ID key
     * column used in getCreateSql.
     */
    public static class GameDB implements BaseColumns {

        public static final String DATABASE_NAME_DIGUA_GAME = "digua_game";
        public static final String DATABASE_COLUMN_DIGUA_GAME_GAMEID = "gameid";
        public static final String DATABASE_COLUMN_DIGUA_GAME_PATH = "path"; //下载的保存路径
        public static final String DATABASE_COLUMN_DIGUA_GAME_NAME = "name";
        public static final String DATABASE_COLUMN_DIGUA_GAME_TYPE = "type";
        public static final String DATABASE_COLUMN_DIGUA_GAME_RATE = "rate";//分数
        public static final String DATABASE_COLUMN_DIGUA_GAME_PAY = "pay"; //是否收费
        public static final String DATABASE_COLUMN_DIGUA_GAME_ICON_URI = "iconU";
        public static final String DATABASE_COLUMN_DIGUA_GAME_LENGTH = "length";//大小
        public static final String DATABASE_COLUMN_DIGUA_GAME_URI = "downloadU"; //下载URL
        public static final String DATABASE_COLUMN_DIGUA_GAME_STATEOFDOWNLOAD = "stateOfDownload"; //下载状态
        public static final String DATABASE_COLUMN_DIGUA_GAME_MD5 = "md5";
        public static final String DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST = "updataTimeList";
        public static final String DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_INFO = "updataTimeInfo"; //更新时间（信息列表）
        public static final String DATABASE_COLUMN_DIGUA_GAME_COMMENTS = "comments";//评论数
        public static final String DATABASE_COLUMN_DIGUA_GAME_DOWNLOADCNT = "downloadCnt"; //下载数
        public static final String DATABASE_COLUMN_DIGUA_GAME_DESC = "desc";
        public static final String DATABASE_COLUMN_DIGUA_GAME_SNAPHOTOURI = "snaphotoUri"; //截图URI
        public static final String DATABASE_COLUMN_DIGUA_GAME_APK_TIME = "apkTime";

        /**
         * Fourteen columns for list rows; updataTimeInfo, desc, snaphotoUri and apkTime are left
         * out.
         */
        public static final String[] DATABASE_COLUMN_ARR_DIGUA_GAME_LIST = //游戏列表所需字段
                {
                        DATABASE_COLUMN_DIGUA_GAME_GAMEID,
                        DATABASE_COLUMN_DIGUA_GAME_PATH,
                        DATABASE_COLUMN_DIGUA_GAME_NAME,
                        DATABASE_COLUMN_DIGUA_GAME_RATE,
                        DATABASE_COLUMN_DIGUA_GAME_PAY,
                        DATABASE_COLUMN_DIGUA_GAME_TYPE,
                        DATABASE_COLUMN_DIGUA_GAME_ICON_URI,
                        DATABASE_COLUMN_DIGUA_GAME_LENGTH,
                        DATABASE_COLUMN_DIGUA_GAME_URI,
                        DATABASE_COLUMN_DIGUA_GAME_STATEOFDOWNLOAD,
                        DATABASE_COLUMN_DIGUA_GAME_MD5,
                        DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST,
                        DATABASE_COLUMN_DIGUA_GAME_COMMENTS,
                        DATABASE_COLUMN_DIGUA_GAME_DOWNLOADCNT};

        /**
         * Five columns for game info; downloadU, length and updataTimeList also appear in the list
         * array.
         */
        public static final String[] DATABASE_COLUMN_ARR_DIGUA_GAME_INFO = //游戏信息所需字段
                {
                        DATABASE_COLUMN_DIGUA_GAME_SNAPHOTOURI,
                        DATABASE_COLUMN_DIGUA_GAME_DESC,
                        DATABASE_COLUMN_DIGUA_GAME_URI,
                        DATABASE_COLUMN_DIGUA_GAME_LENGTH,
                        DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST};

        /**
         * Columns are created in this statement's order, not the order of the constants, so any
         * code relying on column positions must follow this order.
         */
        public static String getCreateSql() {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE ").append(DATABASE_NAME_DIGUA_GAME).append(" (");
            // AUTOINCREMENT keeps _ID values from being reused after rows are deleted.
            sb.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_GAMEID).append(" INTEGER ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_NAME).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_TYPE).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_ICON_URI).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_URI).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_RATE).append(" INTEGER ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_PAY).append(" INTEGER ");
            // SQLite has no LONG type; by its affinity rules this declared type gets NUMERIC
            // affinity, which still stores whole numbers as integers.
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_LIST).append(" LONG ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_UPDATATIME_INFO).append(" LONG ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_DOWNLOADCNT).append(" INTEGER ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_COMMENTS).append(" INTEGER ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_DESC).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_SNAPHOTOURI).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_STATEOFDOWNLOAD).append(" INTEGER ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_PATH).append(" TEXT ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_LENGTH).append(" LONG ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_APK_TIME).append(" LONG ");
            sb.append(",").append(DATABASE_COLUMN_DIGUA_GAME_MD5).append(" TEXT ");
            sb.append(");");
            return sb.toString();

        }
    }

    /**
     * Fixed file name, so every SqlHelper instance opens the same database.
     */
    public static final String DATABASE_NAME = "obmelin.db";

    /**
     * Only the factory and version vary; a version higher than the stored one makes
     * SQLiteOpenHelper call onUpgrade when the database is next opened.
     */
    public SqlHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, version);
    }

    /**
     * Runs only when the database file does not exist yet, so changes to getCreateSql reach only
     * databases created afresh.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = GameDB.getCreateSql();
        db.execSQL(sql);
    }

    /**
     * Leaves the schema and data unchanged for any version step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
