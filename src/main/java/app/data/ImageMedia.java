/*
 * Reads image entries from the platform MediaStore external images table. findIdByPath finds a row
 * id by exact file path, and readImage builds an Image from the cursor's current row. imageColumns
 * lists the same fifteen columns that readImage reads, so it fits as the projection for cursors
 * handed to readImage.
 */
package app.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ui.AppUtils;

import com.obmelin.mgmt.domain.Image;

import com.obmelin.db.util.CursorReader;
public class ImageMedia {

    public static final String[] imageColumns = new String[] {
            "datetaken", "latitude", "longitude",
            "orientation", "_id", "width", "title",
            "_size", "mime_type", "height",
            "date_modified", "date_added", "_data",
            "bucket_display_name", "_display_name" };

    /**
     * Does the same lookup as the audio version, on the images table. It returns -1 for a null or
     * empty path, for a missing cursor or for a failed read of the first row; otherwise it returns
     * that row's _id.
     */
    public static long findIdByPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        long id = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
                "_data=?", new String[] { path }, null);
        if (c != null) {
            try {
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

    /**
     * Reads the current row without moving the cursor, and a row lacking a positive _id (the
     * default is -1) gives null. galleryPath serves only as a prefix to test the row's _data path
     * against.
     */
    public static final Image readImage(Cursor c, String galleryPath) {
        long id = CursorReader.getLong(c, "_id", -1L);
        if (id <= 0) {
            return null;
        }
        Image image = new Image();
        image.setId(id);

        long addDate = CursorReader.getLong(c, "date_added", 0);
        image.setAddDate(addDate);

        String bucketName = CursorReader.getString(c, "bucket_display_name", null);
        image.setAlbumName(bucketName);

        String displayName = CursorReader.getString(c, "_display_name", null);
        image.setDisplayName(displayName);

        int height = CursorReader.getInt(c, "height", 0);
        image.setHeight(height);

        // Latitude and longitude are read through getColumnIndex and getDouble directly, and a
        // missing column gives 0.
        int columnIndex = c.getColumnIndex("latitude");
        double latitude = columnIndex != -1 ? c.getDouble(columnIndex) : 0;
        image.setLatitude(latitude);

        int longtitudeIndex = c.getColumnIndex("longitude");
        double longtitude = longtitudeIndex != -1 ? c.getDouble(longtitudeIndex) : 0;
        image.setLongtitude(longtitude);

        String mimeType = CursorReader.getString(c, "mime_type", "*/*");
        image.setMimeType(mimeType);

        long modifyDate = CursorReader.getLong(c, "date_modified", 0);
        image.setModifyDate(modifyDate);

        int orientation = CursorReader.getInt(c, "orientation", 0);
        image.setOrientation(orientation);

        String path = CursorReader.getString(c, "_data", null);
        // fromGallery is set only for a non-empty path, by plain prefix match. With galleryPath
        // "/sdcard/DCIM", the path "/sdcard/DCIM/a.jpg" gives true and "/sdcard/Pictures/b.jpg"
        // gives false.
        if (!TextUtils.isEmpty(path)) {
            image.setFromGallery(path.startsWith(galleryPath));
        }
        image.setPath(path);

        long size = CursorReader.getLong(c, "_size", 0);
        image.setSize(size);

        long takenDate = CursorReader.getLong(c, "datetaken", 0);
        image.setTakenDate(takenDate);

        String title = CursorReader.getString(c, "title", null);
        image.setTitle(title);

        int width = CursorReader.getInt(c, "width", 0);
        image.setWidth(width);
        return image;
    }
}
