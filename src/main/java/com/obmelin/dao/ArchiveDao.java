/*
 * Reads and writes archive rows through the archive content URI and turns each row into a
 * MetaInfo. Lookups that need full records go through query, which takes a selection string and
 * its arguments and reads every mapped column. queryArchiveIds and countByPackageName ask for a
 * single column, since they need only the ids or the row count. insert and deleteByPath notify
 * observers of the archive URI after each write.
 */
package com.obmelin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.database.ContentHelper;
import com.obmelin.db.util.CursorReader;
import com.obmelin.mgmt.domain.MetaInfo;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public final class ArchiveDao {
    
    /**
     * Passes a parameterized PACKAGE_NAME filter to query, so every row for that package comes
     * back, each as its own MetaInfo.
     */
    public static final List<MetaInfo> queryByPackageName(Context context, String packageName) {
        return query(context, "PACKAGE_NAME=?", new String[] {packageName});
    }
    
    /**
     * Collects each ARCHIVE_ID once, in the order the rows are read, with 0 passed to CursorReader
     * as the fallback value; a null cursor gives an empty list.
     */
    public static final List<Long> queryArchiveIds(Context context) {
        List<Long> result = new ArrayList<Long>();
        Cursor cursor = ContentHelper.query(context, context.getContentResolver(), DatabaseProvider.getArchiveUri(), new String[] {"ARCHIVE_ID"},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = CursorReader.getLong(cursor, "ARCHIVE_ID", 0L);
                // Removes duplicates, so ids 5, 5, 7 give [5, 7]; contains scans the list, so the
                // cost grows with the square of the number of distinct ids.
                if (!result.contains(id)) {
                    result.add(id);
                }
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * selection and selectionArgs go to ContentHelper unchanged, and each row fills a new MetaInfo
     * with the same nine columns that insert writes.
     */
    public static final List<MetaInfo> query(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = ContentHelper.query(context, context.getContentResolver(), DatabaseProvider.getArchiveUri(), 
                null, selection, selectionArgs, null);
        List<MetaInfo> result = new ArrayList<MetaInfo>();
        try {
            while(cursor.moveToNext()) {
                MetaInfo metaInfo = new MetaInfo();
                metaInfo.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                metaInfo.setPackageName(cursor.getString(cursor.getColumnIndex("PACKAGE_NAME")));
                metaInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                metaInfo.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                metaInfo.setVersionCode(cursor.getInt(cursor.getColumnIndex("VERSION_CODE")));
                metaInfo.setVersionName(cursor.getString(cursor.getColumnIndex("VERSION_NAME")));
                metaInfo.setCreatedDate(cursor.getLong(cursor.getColumnIndex("CREATED_DATE")));
                // The id is boxed into a Long to match the setter.
                metaInfo.setArchiveId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("ARCHIVE_ID"))));
                metaInfo.setSignaturesStr(cursor.getString(cursor.getColumnIndex("SIGNATURES_STR")));
                result.add(metaInfo);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Returns the count that ContentHelper.delete reports, and notifies observers even when that
     * count is zero.
     */
    public static int deleteByPath(Context context, String path) {
        int result = ContentHelper.delete(context, context.getContentResolver(), DatabaseProvider.getArchiveUri(), 
                "PATH=?", new String[] {path});
        context.getContentResolver().notifyChange(DatabaseProvider.getArchiveUri(), null);
        return result;
    }

    /**
     * Writes the same nine columns that query reads, so a stored MetaInfo reads back with the same
     * field values.
     */
    public static void insert(Context context, MetaInfo info) {
        Uri uri = DatabaseProvider.getArchiveUri();
        ContentValues values = new ContentValues();
        values.put("PATH", info.getPath());
        values.put("PACKAGE_NAME", info.getPackageName());
        values.put("NAME", info.getName());
        values.put("FILE_SIZE", info.getFileSize());
        values.put("VERSION_CODE", info.getVersionCode());
        values.put("VERSION_NAME", info.getVersionName());
        values.put("CREATED_DATE", info.getCreatedDate());
        values.put("ARCHIVE_ID", info.getArchiveId());
        values.put("SIGNATURES_STR", info.getSignaturesStr());
        ContentHelper.insert(context, context.getContentResolver(), uri, values);
        context.getContentResolver().notifyChange(uri, null);
    }
    
    /**
     * Counts rows with the cursor's getCount instead of reading them; a null cursor gives 0.
     */
    public static int countByPackageName(Context context, String packageName) {
        int count = 0;
        Cursor cursor = ContentHelper.query(context, context.getContentResolver(), DatabaseProvider.getArchiveUri(),
                new String[] {"PACKAGE_NAME"}, "PACKAGE_NAME=?", new String[] {packageName}, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }
}
