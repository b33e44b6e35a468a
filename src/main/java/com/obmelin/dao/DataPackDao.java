/*
 * Stores and reads per-package data-pack rows in the data_pack table through DbOperations, by
 * table name instead of a content URI. Query and delete filter only on PACKAGE_NAME. saveDataPacks
 * only inserts and never updates existing rows.
 */
package com.obmelin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obmelin.db.util.DbOperations;
import com.obmelin.mgmt.domain.Stat;

import java.util.ArrayList;
import java.util.List;

public final class DataPackDao {

    /**
     * A public, non-final static field; all three methods read it as the table name.
     */
    public static String table = "data_pack";

    public static void saveDataPacks(Context context, List<Stat> stat) {
        int len = stat.size();
        if (len != 0) {
            // One ContentValues is reused for every Stat, and each pass overwrites the same four
            // keys, so no value from an earlier Stat carries into the next insert.
            ContentValues values = new ContentValues();
            for (Stat s : stat) {
                values.put("PACKAGE_NAME", s.getPackageName());
                values.put("PACK_SIZE", s.getPackSize());
                values.put("DATA_PATH", s.getDataPath());
                values.put("LAST_MODIFY", s.getLastModify());
                DbOperations.insert(context, DataPackDao.table, values);
            }
        }

    }

    /**
     * Returns every row for the package in cursor order; no matches, or a null cursor, gives an
     * empty list.
     */
    public static List<Stat> queryDataPacks(Context context,
            String packageName) {
        List<Stat> stats = new ArrayList<Stat>();
        Cursor c = DbOperations.query(context, table,
                "PACKAGE_NAME=?", new String[] { packageName });
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        Stat stat = new Stat();
                        stat.setPackageName(c.getString(c.getColumnIndex("PACKAGE_NAME")));
                        stat.setPackSize(c.getLong(c.getColumnIndex("PACK_SIZE")));
                        stat.setDataPath(c.getString(c.getColumnIndex("DATA_PATH")));
                        stat.setLastModify(c.getLong(c.getColumnIndex("LAST_MODIFY")));
                        stats.add(stat);
                    } while (c.moveToNext());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return stats;
    }

    /**
     * Removes every row for the package, since the filter matches on PACKAGE_NAME alone.
     */
    public static void deleteDataPacks(Context context, String packageName) {
        DbOperations.delete(context, table,
                "PACKAGE_NAME=?", new String[] { packageName });
    }

}
