/*
 * Reads audio entries from the platform MediaStore external audio table. findIdByPath looks up a
 * row id by its file path, and readAudio turns the cursor's current row into an Audio object.
 * audioColumns names the same ten columns that readAudio reads, so it fits as the projection for
 * cursors handed to readAudio.
 */
package app.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ui.AppUtils;

import com.obmelin.mgmt.domain.Audio;

import com.obmelin.db.util.CursorReader;
public class AudioMedia {
    public static final String[] audioColumns = new String[] {
            "_id", "artist", "duration", "_data",
            "date_added", "date_modified", "_display_name",
            "mime_type", "_size", "title" };

    /**
     * Returns the _id of the first row whose _data equals path exactly. It returns -1 for a null
     * or empty path, when the query gives no cursor, or when reading the first row throws.
     */
    public static long findIdByPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        long id = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
                "_data=?", new String[] { path }, null);
        if (c != null) {
            try {
                // The result of moveToFirst is not checked. Any exception while reading is
                // printed, and id keeps -1.
                c.moveToFirst();
                id = CursorReader.getLong(c, "_id", -1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return id;
    }

    public static Audio readAudio(Cursor c) {
        long id = CursorReader.getLong(c, "_id", -1L);
        if (id <= 0) {
            return null;
        }
        Audio audio = new Audio();
        audio.setId(id);

        long addDate = CursorReader.getLong(c, "date_added", 0);
        audio.setAddDate(addDate);

        String displayName = CursorReader.getString(c, "_display_name", null);
        audio.setDisplayName(displayName);

        String mimeType = CursorReader.getString(c, "mime_type", "*/*");
        audio.setMimeType(mimeType);

        long modifyDate = CursorReader.getLong(c, "date_modified", 0);
        audio.setModifyDate(modifyDate);

        String path = CursorReader.getString(c, "_data", null);
        audio.setPath(path);

        long size = CursorReader.getLong(c, "_size", 0);
        audio.setSize(size);
        String title = CursorReader.getString(c, "title", null);
        audio.setTitle(title);

        String artistColumn = CursorReader.getString(c, "artist", null);
        audio.setArtist(artistColumn);

        long durationColumn = CursorReader.getLong(c, "duration", 0);
        audio.setDuration(durationColumn);
        return audio;
    }
}
