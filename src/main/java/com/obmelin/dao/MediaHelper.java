/*
 * Reads and changes the device media store for images, audio and video through three nested
 * classes that follow one pattern. Each class lists all external-storage rows of its type, newest
 * first, and maps their columns onto domain objects. Each also looks up a file path by row id and
 * deletes rows by id in a single batch. Its scan method asks the media scanner to index a file,
 * then polls by path until a row appears or it runs out of tries. Every cursor opened here is
 * closed in a finally block before the method returns. The id-by-path lookup is private and is
 * called only by the polling step.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obmelin.db.util.CursorReader;
import com.obmelin.mgmt.domain.Audio;
import com.obmelin.mgmt.domain.Image;
import com.obmelin.mgmt.domain.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class MediaHelper {

    public static final class ImageQueries {

        /**
         * Columns fetched for each image row; queryImages can only read a column that is listed
         * here, because the cursor carries nothing outside the projection.
         */
        private static final String[] projection = new String[] { MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME };

        /**
         * Returns null when the resolver gives back no cursor, and an empty list when the query
         * matches no rows, so callers must handle both cases. Rows are sorted by DATE_ADDED
         * descending, so the newest image comes first.
         */
        public static List<Image> queryImages(Context context) {
            List<Image> list = null;

            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            // The DCIM directory is resolved once per call and then compared as a string prefix.
            // For example, if DCIM resolves to /storage/emulated/0/DCIM, a row at
            // /storage/emulated/0/DCIM/Camera/a.jpg is marked as coming from the gallery.
            String galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath();
            if (cursor != null) {
                try {
                    list = new ArrayList<Image>();
                    while (cursor.moveToNext()) {
                        Image image = null;

                        // A row whose id is missing, zero or negative is skipped before any other
                        // column is read, so no Image in the list carries an id of zero or below.
                        long id = CursorReader.getLong(cursor, MediaStore.Images.Media._ID, -1L);
                        image = id <= 0 ? null : new Image();
                        if (image == null) {
                            continue;
                        }

                        image.setId(id);
                        image.setAddDate(CursorReader.getLong(cursor, MediaStore.Images.Media.DATE_ADDED, 0L));
                        image.setAlbumName(CursorReader.getString(cursor, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, null));
                        image.setDisplayName(CursorReader.getString(cursor, MediaStore.Images.Media.DISPLAY_NAME, null));
                        image.setHeight(CursorReader.getInt(cursor, MediaStore.Images.Media.HEIGHT, 0));
                        image.setLatitude(CursorReader.getDouble(cursor, MediaStore.Images.Media.LATITUDE));
                        image.setLongtitude(CursorReader.getDouble(cursor, MediaStore.Images.Media.LONGITUDE));
                        image.setMimeType(CursorReader.getString(cursor, MediaStore.Images.Media.MIME_TYPE, "*/*"));
                        image.setModifyDate(CursorReader.getLong(cursor, MediaStore.Images.Media.DATE_MODIFIED, 0L));
                        image.setOrientation(CursorReader.getInt(cursor, MediaStore.Images.Media.ORIENTATION, 0));
                        String path = (CursorReader.getString(cursor, MediaStore.Images.ImageColumns.DATA, null));
                        // The gallery flag is tested only for a non-empty path; for a null or
                        // empty path it keeps whatever default Image has.
                        if (!TextUtils.isEmpty(path)) {
                            image.setFromGallery(path.startsWith(galleryPath));
                        }
                        image.setPath(path);
                        image.setSize(CursorReader.getLong(cursor, MediaStore.Images.Media.SIZE, 0L));
                        image.setTakenDate(CursorReader.getLong(cursor, MediaStore.Images.Media.DATE_TAKEN, 0L));
                        image.setTitle(CursorReader.getString(cursor, MediaStore.Images.ImageColumns.TITLE, null));
                        image.setWidth(CursorReader.getInt(cursor, MediaStore.Images.Media.WIDTH, 0));

                        if (image != null) {
                            list.add(image);
                        }
                    }
                } finally {
                    // Closing the cursor in finally releases it even when a read or a setter
                    // throws; the exception still reaches the caller.
                    cursor.close();
                }
            }
            return list;
        }

        /**
         * Returns the DATA path of the image whose _ID equals id. An empty or null id skips the
         * query and returns null. Any exception raised while reading is logged, and null is
         * returned.
         */
        public static String getPathById(Context context, String id) {
            String path = null;
            if (!TextUtils.isEmpty(id)) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns.DATA },
                        MediaStore.Images.ImageColumns._ID + "=?", new String[] { id }, null);
                if (cursor != null) {
                    try {
                        // The result of moveToFirst is not checked, so a missing row is left to
                        // CursorReader to handle. If several rows match, only the first one is
                        // read.
                        cursor.moveToFirst();
                        path = CursorReader.getString(cursor, MediaStore.Images.Media.DATA, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }
            return path;
        }

        /**
         * Matches the exact DATA string, so the path must be spelled exactly as the store holds
         * it. Returns -1 for an empty path, for a null cursor, or when the read throws.
         */
        private static long getIdByPath(Context context, String path) {
            long id = -1L;
            if (!TextUtils.isEmpty(path)) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=?", new String[] { path }, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        id = CursorReader.getLong(cursor, MediaStore.Images.Media._ID, -1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = -1L;
                    } finally {
                        cursor.close();
                    }
                }
            }
            return id;
        }

        /**
         * Blocks the calling thread while it polls, for up to about six seconds, and returns the
         * same way whether or not the file was indexed.
         */
        public static void scanAndWait(final Context context, final String path) {
            File file = new File(path);

            // The scanner is asked to scan this one file; the method then polls instead of relying on
            // any callback to learn when the file is indexed.
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);

            // poll until the media store knows the file, giving up after a few tries
            int count = 0;
            // Nothing ever counts this latch down, so each await just times out after 500 ms and
            // works as a pause between lookups.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            while (true) {
                try {
                    countDownLatch.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interruption skips the lookup and does not advance count, so the loop
                    // starts another 500 ms wait.
                    continue;
                }
                // The lookup runs before count is tested, so a file that is never found is checked
                // 12 times. On misses count goes from 0 up to 10, and on the 12th pass it is 11,
                // which is greater than 10, so the loop breaks after about 12 × 500 ms = 6 s.
                if (getIdByPath(context, path) > 0 || count > 10) {
                    break;
                } else {
                    count++;
                }
            }
        }

        /**
         * Queues one delete per id and sends them all in a single applyBatch call. Null or empty
         * ids return 0 without touching the resolver, and any exception from the batch is logged
         * and also returns 0.
         */
        public static int deleteByIds(Context context, String... ids) {
            int count = 0;
            ContentResolver resolver = context.getContentResolver();
            if (ids != null && ids.length > 0) {
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (int i = 0; i < ids.length; i++) {
                    ops.add(ContentProviderOperation.newDelete(imageUri)
                            .withSelection(MediaStore.Images.Media._ID + "=?", new String[] { ids[i] })
                            .build());
                }
                try {
                    // The returned count is the number of batch results, one per queued operation.
                    // For example, three ids give 3 even when some of them matched no row.
                    ContentProviderResult[] result = resolver.applyBatch(imageUri.getAuthority(), ops);
                    if (result != null) {
                        count = result.length;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        }

    }

    /**
     * Audio counterpart of ImageQueries: it also reads artist and duration, and it has no gallery
     * check.
     */
    public static final class AudioQueries {

        /**
         * Every column that queryAudios reads must be listed here to be present in the cursor.
         */
        private static final String[] projection = new String[] { MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED, MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.TITLE };

        /**
         * Follows the same contract as queryImages: null when there is no cursor, an empty list
         * when no rows match, newest first by DATE_ADDED, and rows with id <= 0 dropped.
         */
        public static final List<Audio> queryAudios(Context context) {
            List<Audio> list = null;

            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Audio.AudioColumns.DATE_ADDED + " desc");
            if (cursor != null) {
                try {
                    list = new ArrayList<Audio>();
                    while (cursor.moveToNext()) {
                        Audio audio = null;

                        long id = CursorReader.getLong(cursor, MediaStore.Audio.Media._ID, -1L);
                        audio = id <= 0 ? null : new Audio();
                        if (audio == null) {
                            continue;
                        }

                        audio.setId(id);
                        audio.setAddDate(CursorReader.getLong(cursor, MediaStore.Audio.AudioColumns.DATE_ADDED, 0L));
                        audio.setDisplayName(CursorReader.getString(cursor, MediaStore.Audio.AudioColumns.DISPLAY_NAME, null));
                        audio.setMimeType(CursorReader.getString(cursor, MediaStore.Audio.AudioColumns.MIME_TYPE, "*/*"));
                        audio.setModifyDate(CursorReader.getLong(cursor, MediaStore.Audio.AudioColumns.DATE_MODIFIED, 0L));
                        audio.setPath(CursorReader.getString(cursor, MediaStore.Audio.AudioColumns.DATA, null));
                        audio.setSize(CursorReader.getLong(cursor, MediaStore.Audio.AudioColumns.SIZE, 0L));
                        audio.setTitle(CursorReader.getString(cursor, MediaStore.Audio.AudioColumns.TITLE, null));
                        audio.setArtist(CursorReader.getString(cursor, MediaStore.Audio.AudioColumns.ARTIST, null));
                        audio.setDuration(CursorReader.getLong(cursor, MediaStore.Audio.AudioColumns.DURATION, 0L));

                        if (audio != null) {
                            list.add(audio);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return list;
        }

        /**
         * Looks up an audio path by _ID. An empty id gives null, and so does an exception while
         * reading, which is logged.
         */
        public static String getPathById(Context context, String id) {
            String path = null;
            if (!TextUtils.isEmpty(id)) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Audio.AudioColumns.DATA },
                        MediaStore.Audio.AudioColumns._ID + "=?", new String[] { id }, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        path = CursorReader.getString(cursor, MediaStore.Audio.AudioColumns.DATA, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }
            return path;
        }

        /**
         * Exact-match lookup on DATA used only by scanAndWait. It returns -1 for an empty path, a
         * null cursor or an exception.
         */
        private static long getIdByPath(Context context, String path) {
            long id = -1L;
            if (!TextUtils.isEmpty(path)) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.AudioColumns.DATA + "=?",
                        new String[] { path }, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        id = CursorReader.getLong(cursor, MediaStore.Audio.AudioColumns._ID, -1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = -1L;
                    } finally {
                        cursor.close();
                    }
                }
            }
            return id;
        }

        /**
         * Polls the same way as the image version: up to 12 lookups 500 ms apart, with no signal
         * of whether the file was found.
         */
        public static void scanAndWait(Context context, String path) {
            File file = new File(path);

            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
            // poll until the media store knows the file, giving up after a few tries
            int count = 0;
            CountDownLatch countDownLatch = new CountDownLatch(1);
            while (true) {
                try {
                    countDownLatch.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                if (getIdByPath(context, path) > 0 || count > 10) {
                    break;
                } else {
                    count++;
                }
            }
        }

        /**
         * Deletes audio rows in one batch and returns the number of batch results, one per id, or
         * 0 on null or empty input or on an exception.
         */
        public static int deleteByIds(Context context, String... ids) {
            int count = 0;
            ContentResolver resolver = context.getContentResolver();
            if (ids != null && ids.length > 0) {
                Uri imageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (int i = 0; i < ids.length; i++) {
                    ops.add(ContentProviderOperation.newDelete(imageUri)
                            .withSelection(MediaStore.Audio.Media._ID + "=?", new String[] { ids[i] }).build());
                }
                try {
                    ContentProviderResult[] result = resolver.applyBatch(imageUri.getAuthority(), ops);
                    if (result != null) {
                        count = result.length;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        }
    }

    /**
     * Video counterpart of ImageQueries: it also reads duration, width, height and date taken, and
     * it has no gallery check.
     */
    public static final class VideoQueries {

        /**
         * Every column that queryVideos reads must be listed here to be present in the cursor.
         */
        private static final String[] projection = new String[] {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.WIDTH };

        /**
         * Returns null when there is no cursor and an empty list when no rows match. Rows come
         * newest first by DATE_ADDED, and any with id <= 0 are skipped.
         */
        public static final List<Video> queryVideos(Context context) {
            List<Video> list = null;

            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null, null, MediaStore.Video.VideoColumns.DATE_ADDED + " desc");
            if (cursor != null) {
                try {
                    list = new ArrayList<Video>();
                    while (cursor.moveToNext()) {
                        Video video = null;

                        long id = CursorReader.getLong(cursor, MediaStore.Video.Media._ID, -1L);
                        video = id <= 0 ? null : new Video();
                        if (video == null) {
                            continue;
                        }

                        video.setId(id);
                        video.setAddDate(CursorReader.getLong(cursor, MediaStore.Video.VideoColumns.DATE_ADDED, 0L));
                        video.setDisplayName(CursorReader.getString(cursor, MediaStore.Video.VideoColumns.DISPLAY_NAME, null));
                        video.setMimeType(CursorReader.getString(cursor, MediaStore.Video.VideoColumns.MIME_TYPE, "*/*"));
                        video.setModifyDate(CursorReader.getLong(cursor, MediaStore.Video.VideoColumns.DATE_MODIFIED, 0L));
                        video.setPath(CursorReader.getString(cursor, MediaStore.Video.VideoColumns.DATA, null));
                        video.setSize(CursorReader.getLong(cursor, MediaStore.Video.VideoColumns.SIZE, 0L));
                        video.setTitle(CursorReader.getString(cursor, MediaStore.Video.VideoColumns.TITLE, null));
                        video.setDuration(CursorReader.getLong(cursor, MediaStore.Video.VideoColumns.DURATION, 0L));
                        video.setWidth(CursorReader.getInt(cursor, MediaStore.Video.VideoColumns.WIDTH, 0));
                        video.setHeight(CursorReader.getInt(cursor, MediaStore.Video.VideoColumns.HEIGHT, 0));
                        video.setTakenDate(CursorReader.getLong(cursor, MediaStore.Video.VideoColumns.DATE_TAKEN, 0L));

                        if (video != null) {
                            list.add(video);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return list;
        }

        /**
         * Looks up a video path by _ID. An empty id gives null, and so does an exception while
         * reading, which is logged.
         */
        public static String getPathById(Context context, String id) {
            String path = null;
            if (!TextUtils.isEmpty(id)) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Video.VideoColumns.DATA },
                        MediaStore.Video.VideoColumns._ID + "=?", new String[] { id }, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        path = CursorReader.getString(cursor, MediaStore.Video.VideoColumns.DATA, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }
            return path;
        }

        /**
         * Exact-match lookup on DATA used only by scanAndWait, returning -1 whenever nothing can
         * be read.
         */
        private static long getIdByPath(Context context, String path) {
            long id = -1L;
            if (!TextUtils.isEmpty(path)) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Video.VideoColumns._ID }, MediaStore.Video.VideoColumns.DATA + "=?",
                        new String[] { path }, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        id = CursorReader.getLong(cursor, MediaStore.Video.VideoColumns._ID, -1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = -1L;
                    } finally {
                        cursor.close();
                    }
                }
            }
            return id;
        }

        /**
         * Same polling as the other two scan methods: 12 checks spaced by 500 ms pauses, then it
         * returns with no result.
         */
        public static void scanAndWait(Context context, String path) {
            File file = new File(path);

            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
            // poll until the media store knows the file, giving up after a few tries
            int count = 0;
            CountDownLatch countDownLatch = new CountDownLatch(1);
            while (true) {
                try {
                    countDownLatch.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                if (getIdByPath(context, path) > 0 || count > 10) {
                    break;
                } else {
                    count++;
                }
            }
        }

        /**
         * Returns the number of batch results, one per id passed in, instead of the number of rows
         * removed, and returns 0 on an exception.
         */
        public static int deleteByIds(Context context, String... ids) {
            int count = 0;
            ContentResolver resolver = context.getContentResolver();
            if (ids != null && ids.length > 0) {
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (int i = 0; i < ids.length; i++) {
                    ops.add(ContentProviderOperation.newDelete(videoUri)
                            .withSelection(MediaStore.Video.Media._ID + "=?", new String[] { ids[i] }).build());
                }
                try {
                    ContentProviderResult[] result = resolver.applyBatch(videoUri.getAuthority(), ops);
                    if (result != null) {
                        count = result.length;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        }
    }
}
