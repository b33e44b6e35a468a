/*
 * Keeps a separate SQLite database file under the app's external files directory with two tables.
 * mount stores a command text per package name, and data_pack stores one row per package and data
 * path with a size and last-modified value. onCreate builds both tables; onUpgrade only creates
 * whichever is missing, so existing rows survive any version change.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.storage.PathConfig;
import app.database.DatabaseHelper;

import java.util.List;

public class MountBindDatabaseHelper extends DatabaseHelper {

    private static final String DATABASE_NAME = "/digua/mount_bind.db";
    private static final int DATABASE_VERSION = 24;

    public MountBindDatabaseHelper(Context context) {
        super(context.getExternalFilesDir("") + DATABASE_NAME, null, DATABASE_VERSION);
        List<String> paths = PathConfig.paths;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createMountTable(db);
        createDataPackTable(db);
    }

    private void createMountTable(SQLiteDatabase db) {
        db.execSQL("create table mount (PACKAGE_NAME varchar(100), CMD  text)");
    }

    private void createDataPackTable(SQLiteDatabase db) {
        String createPackSql = "CREATE TABLE data_pack (" +
                "PACKAGE_NAME varchar(100) not null, " +
                "PACK_SIZE Long, " +
                "DATA_PATH varchar(300) not null , " +
                "LAST_MODIFY Long, " +
                "primary key(PACKAGE_NAME, DATA_PATH))";
        // The composite primary key allows one row per package name and data path pair; inserting
        // the same pair again violates it.
        db.execSQL(createPackSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("create table if not exists mount (PACKAGE_NAME varchar(100), CMD  text)");
        db.execSQL("CREATE TABLE if not exists data_pack (PACKAGE_NAME varchar(100) not null, PACK_SIZE Long, DATA_PATH varchar(300) not null , LAST_MODIFY Long, primary key(PACKAGE_NAME, DATA_PATH))");
    }
}
