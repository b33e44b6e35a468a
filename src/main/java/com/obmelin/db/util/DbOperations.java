package com.obmelin.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.MountBindDatabaseHelper;

/**
 * Direct table access to the mount-bind database (tables "mount" and "data_pack"), which the
 * content provider does not serve.
 */
public final class DbOperations {

    private static MountBindDatabaseHelper helper;

    private DbOperations() {
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new MountBindDatabaseHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static Cursor query(Context context, String table, String selection, String[] selectionArgs) {
        return db(context).query(table, null, selection, selectionArgs, null, null, null);
    }

    public static long insert(Context context, String table, ContentValues values) {
        return db(context).insert(table, null, values);
    }

    public static int delete(Context context, String table, String selection, String[] selectionArgs) {
        return db(context).delete(table, selection, selectionArgs);
    }
}
