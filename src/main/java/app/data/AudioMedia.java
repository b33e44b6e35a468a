package app.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.utils.AppUtils;

import com.obmelin.mgmt.domain.Audio;

public class AudioMedia {
    public static final String[] audioColumns = new String[] {
            "_id", "artist", "duration", "_data",
            "date_added", "date_modified", "_display_name",
            "mime_type", "_size", "title" };

    /**
     * Returns the media store id for an exact file path, or -1 for an empty path, no match, or a
     * failed query. An empty cursor makes moveToFirst fail, so the column read falls back to -1.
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
                c.moveToFirst();
                id = AppUtils.getLongColumn(c, "_id", -1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
        }
        return id;
    }

    public static Audio readAudio(Cursor c) {
        long id = AppUtils.getLongColumn(c, "_id", -1L);
        if (id <= 0) {
            return null;
        }
        Audio audio = new Audio();
        audio.setId(id);

        long addDate = AppUtils.getLongColumn(c, "date_added", 0);
        audio.setAddDate(addDate);

        String displayName = AppUtils.getStringColumn(c, "_display_name", null);
        audio.setDisplayName(displayName);

        String mimeType = AppUtils.getStringColumn(c, "mime_type", "*/*");
        audio.setMimeType(mimeType);

        long modifyDate = AppUtils.getLongColumn(c, "date_modified", 0);
        audio.setModifyDate(modifyDate);

        String path = AppUtils.getStringColumn(c, "_data", null);
        audio.setPath(path);

        long size = AppUtils.getLongColumn(c, "_size", 0);
        audio.setSize(size);
        String title = AppUtils.getStringColumn(c, "title", null);
        audio.setTitle(title);

        String artistColumn = AppUtils.getStringColumn(c, "artist", null);
        audio.setArtist(artistColumn);

        long durationColumn = AppUtils.getLongColumn(c, "duration", 0);
        audio.setDuration(durationColumn);
        return audio;
    }
}
