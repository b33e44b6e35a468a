/*
 * Keeps cover records, keyed by URL, in the cover table. loadCovers first deletes covers whose
 * END_TIME has passed and then returns the rest. saveCovers upserts each cover's time window by
 * URL. getDataByUrl fetches the DATA blob for one URL on its own, since the Cover objects that
 * loadCovers builds carry no blob.
 */
package com.obmelin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.db.table.CoverTable;
import app.database.ContentHelper;
import com.obmelin.db.util.CursorReader;
import com.obmelin.mgmt.domain.Cover;

import java.util.ArrayList;
import java.util.List;

public final class CoverDao {
    public static final List<Cover> loadCovers(Context context) {
        // The expiry cutoff is the current millisecond time concatenated into the where clause, so
        // a cover whose END_TIME equals that instant survives this pass.
        Uri uri = CoverTable.CONTENT_URI;
        
        // Drop expired covers before loading the rest.
        ContentHelper.delete(context, context.getContentResolver(), uri, "END_TIME<" + System.currentTimeMillis(), null);
        
        Cursor c = ContentHelper.query(context, context.getContentResolver(), uri, CoverTable.projection(), null, null, null);
        
        List<Cover> covers = new ArrayList<Cover>();
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    Cover cover = new Cover();
                    // Missing values fall back to 0 for the times and count, and to null for the
                    // URL.
                    cover.setDataCount(CursorReader.getLong(c, "data_count", 0L));
                    cover.setStartTime(CursorReader.getLong(c, "START_TIME", 0L));
                    cover.setEndTime(CursorReader.getLong(c, "END_TIME", 0L));
                    cover.setUrl(CursorReader.getString(c, "URL", null));
                    covers.add(cover);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        
        return covers;
    }
    /**
     * Updates by URL first and inserts only when no row changed; an empty list does nothing.
     * Updates touch only the two time columns, so DATA and data_count on an existing row stay as
     * they are.
     */
    public static final void saveCovers(Context context, List<Cover> covers) {
        if (!covers.isEmpty()) {
           for (Cover cover : covers) {
               ContentValues cv = new ContentValues();
               cv.put("END_TIME", cover.getEndTime());
               cv.put("START_TIME", cover.getStartTime());
               int update = ContentHelper.update(context, context.getContentResolver(), 
                       CoverTable.CONTENT_URI, cv, "URL=?", new String[] {cover.getUrl()});
               if (update <= 0) {
                   // The insert uses a new ContentValues that also holds URL, so later updates and
                   // getDataByUrl can find the row.
                   cv = new ContentValues();
                   cv.put("END_TIME", cover.getEndTime());
                   cv.put("START_TIME", cover.getStartTime());
                   cv.put("URL", cover.getUrl());
                   ContentHelper.insert(context, context.getContentResolver(), CoverTable.CONTENT_URI, cv);
               }
           }
        }
    }
    
    /**
     * Returns null when there is no cursor or no matching row; if several rows share the URL, only
     * the first row's blob is returned.
     */
    public static final byte[] getDataByUrl(Context context, String url) {
        byte[] bytes = null;
        Cursor c = ContentHelper.query(context, context.getContentResolver(), CoverTable.CONTENT_URI, 
                new String[] {"DATA"}, 
                "URL=?",
                new String[] {url}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    bytes = CursorReader.getBlob(c, "DATA");
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return bytes;
    }

}
