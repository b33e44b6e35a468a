/*
 * Reads video entries from the platform MediaStore external video table. findVideoIdByPath looks
 * up one row id by file path, and buildVideo turns a cursor row into a Video. videoProjection
 * names exactly the columns buildVideo reads, so a query that uses it supplies every field.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;

import app.ui.AppUtils;

import com.obmelin.mgmt.domain.Video;

import com.obmelin.db.util.CursorReader;
public class VideoMedia {

    public static final String[] videoProjection =  new String[]{
            Media._ID,
            Media.DATE_TAKEN,
            Media.DURATION,
            Media.DATA,
            Media.DATE_ADDED,
            Media.DATE_MODIFIED,
            Media.DISPLAY_NAME,
            Media.HEIGHT,
            Media.MIME_TYPE,
            Media.SIZE,
            Media.TITLE,
            Media.WIDTH
        };
    
    public static long findVideoIdByPath(Context context, String path) {
        // An empty or null path returns -1 without querying.
        if (TextUtils.isEmpty(path)) { return -1; }
        
        // Matches on the DATA column, which holds the file path, with the path bound as a
        // selection argument.
        Cursor cursor = context.getContentResolver().query(
            Media.EXTERNAL_CONTENT_URI, 
            new String[]{Media._ID}, 
            Media.DATA + "=?", 
            new String[]{path}, 
            null);
        
        long result = -1;
        if (cursor != null) {
            try {
                // Only the first matching row is read; an exception while reading is printed and
                // leaves the result at -1.
                cursor.moveToFirst();
                result = CursorReader.getLong(cursor, Media._ID, -1);
                
            } catch (Exception e) {
                e.printStackTrace();
                
            } finally {
                cursor.close();
            }
        }
        
        return result;
    }
    
    public static Video buildVideo(Cursor cursor) {
        long videoId = CursorReader.getLong(cursor, Media._ID, -1);
        // Rows without a positive id, including the -1 fallback, give null.
        if (videoId <= 0) { return null; }
        
        Video video = new Video();
        video.setId(videoId);
        video.setAddDate(CursorReader.getLong(cursor, Media.DATE_ADDED, 0));
        video.setDisplayName(CursorReader.getString(cursor, Media.DISPLAY_NAME, null));
        video.setMimeType(CursorReader.getString(cursor, Media.MIME_TYPE, "*/*"));
        video.setModifyDate(CursorReader.getLong(cursor, Media.DATE_MODIFIED, 0));
        video.setPath(CursorReader.getString(cursor, Media.DATA, null));
        video.setSize(CursorReader.getLong(cursor, Media.SIZE, 0));
        video.setTitle(CursorReader.getString(cursor, Media.TITLE, null));
        video.setDuration(CursorReader.getLong(cursor, Media.DURATION, 0));
        video.setWidth(CursorReader.getInt(cursor, Media.WIDTH, 0));
        video.setHeight(CursorReader.getInt(cursor, Media.HEIGHT, 0));
        video.setTakenDate(CursorReader.getLong(cursor, Media.DATE_TAKEN, 0));
        return video;    
    }

}
