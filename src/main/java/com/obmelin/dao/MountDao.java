/*
 * Stores and reads pairs of package name and command in the mount table through DbOperations.
 * PACKAGE_NAME maps to a ResourceRecord's name and CMD to its value. Listing builds a new record
 * per row, saving inserts one row per record, and deleting removes every row for a package name.
 */
package com.obmelin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obmelin.db.util.DbOperations;
import com.obmelin.mgmt.domain.ResourceRecord;

import java.util.ArrayList;
import java.util.List;

public final class MountDao {

    public static ArrayList<ResourceRecord> listMounts(Context context) {
        // The list is created before the query, so a null cursor or an empty table gives an empty
        // list, never null.
        ArrayList<ResourceRecord> list = new ArrayList<ResourceRecord>();
        Cursor cursor = DbOperations.query(context, "mount", null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ResourceRecord mount = new ResourceRecord();
                        mount.setName(cursor.getString(cursor.getColumnIndex("PACKAGE_NAME")));
                        mount.setValue(cursor.getString(cursor.getColumnIndex("CMD")));
                        list.add(mount);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    public static void saveMounts(Context context, List<ResourceRecord> mounts) {
        if (mounts != null && mounts.size() != 0) {
            // One ContentValues object is reused: each pass overwrites both keys and then inserts,
            // so every record becomes its own row. A null or empty list inserts nothing.
            ContentValues cv = new ContentValues();
            for (ResourceRecord mount : mounts) {
                cv.put("PACKAGE_NAME", mount.getName());
                cv.put("CMD", mount.getValue());
                DbOperations.insert(context, "mount", cv);
            }
        }
    }

    /**
     * Deletes every row for that package name and returns the count reported by DbOperations.
     */
    /** The same as deleteMount. */
    public static int removePackage(Context context, String packageName) {
        return deleteMount(context, packageName);
    }

    public static int deleteMount(Context context, String packageName) {
        return DbOperations.delete(context, "mount", "PACKAGE_NAME=?", new String[] { packageName });
    }
}
