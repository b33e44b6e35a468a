package com.obmelin.db.util;

import android.database.Cursor;

/**
 * Reads a column by name from the cursor's current row; a missing column or a SQL NULL gives the
 * default value.
 */
public final class CursorReader {

    private CursorReader() {
    }

    private static int index(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 || cursor.isNull(i) ? -1 : i;
    }

    public static String getString(Cursor cursor, String column, String defValue) {
        int i = index(cursor, column);
        return i < 0 ? defValue : cursor.getString(i);
    }

    public static int getInt(Cursor cursor, String column, int defValue) {
        int i = index(cursor, column);
        return i < 0 ? defValue : cursor.getInt(i);
    }

    public static long getLong(Cursor cursor, String column, long defValue) {
        int i = index(cursor, column);
        return i < 0 ? defValue : cursor.getLong(i);
    }

    public static double getDouble(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? 0d : cursor.getDouble(i);
    }

    public static byte[] getBlob(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getBlob(i);
    }
}
