/*
 * Reads the share history rows at DatabaseProvider.getFfHistoryUri() into FFshareRecord objects,
 * newest TIME first, and closes the cursor when done.
 */
package com.obmelin.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.database.ContentHelper;
import com.obmelin.ffshare.model.FFshareRecord;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public final class FfshareDao {

    /**
     * Returns every history row that has a path. An empty table gives an empty list.
     */
    public static final List<FFshareRecord> getFfshareRecords(Context context) {

        Uri uri = DatabaseProvider.getFfHistoryUri();
        String selection = null;
        String orderBy = "TIME DESC";
        Cursor cursor = null;
        String[] selectionArgs = null;
        // A null selection and null arguments query the whole table.
        cursor = ContentHelper.query(context, context.getContentResolver(), uri, null, selection,
                selectionArgs, orderBy);
        List<FFshareRecord> list = new ArrayList<FFshareRecord>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    FFshareRecord to = new FFshareRecord();
                    // Rows whose PATH is null are skipped, so the list can be shorter than the row
                    // count.
                    if (cursor.getString(cursor.getColumnIndex("PATH")) != null) {
                        to.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                        to.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                        to.setSize(cursor.getLong(cursor.getColumnIndex("SIZE")));
                        to.setTime(cursor.getLong(cursor.getColumnIndex("TIME")));
                        to.setBatch(cursor.getLong(cursor.getColumnIndex("BATCH")));
                        // Only rows that passed the PATH check are added. A skipped row's empty
                        // FFshareRecord is discarded.
                        list.add(to);
                    }
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
