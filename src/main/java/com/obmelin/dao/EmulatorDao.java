/*
 * Stores and reads emulator records in a per-user content-provider table whose URI comes from
 * EmulatorUtils.getDatabaseUri(uid). The read methods map each cursor row to an EmulatorTO by
 * column name and close the cursor in a finally block. syncEmulators is the write path. It first
 * marks entries whose zip file already exists on disk as downloaded. It then splits the list by
 * whether the GAME_ID already has a row, and sends one insert batch and one update batch through
 * ContentHelper.applyBatch. Updates write only path, room name, download flag and (in the batch
 * form) creation date, so catalog columns written on insert are left unchanged.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import androidx.collection.LongSparseArray;

import com.obmelin.data.to.EmulatorTO;
import app.database.ContentHelper;
import com.obmelin.emulator.EmulatorUtils;
import com.obmelin.util.FileUtils;
import com.obmelin.util.PinyinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static helpers, and every method takes the uid that selects which table URI is used.
 */
public final class EmulatorDao {

    /**
     * Returns the rows flagged as downloaded as full EmulatorTOs, or an empty list when none
     * match.
     */
    public static final List<EmulatorTO> getDownloadedEmulators(Context context, long uid) {

        Uri uri = EmulatorUtils.getDatabaseUri(uid);
        // The flag is stored as the int 1 or 0 (see insertEmulators), so the argument "1" selects
        // downloaded rows.
        String[] selectionArgs = {"1"};
        // Every returned row has IS_DOWNLOADED = 1, so the first sort key always ties and rows
        // come out by ascending GAME_ID.
        String orderBy = "IS_DOWNLOADED DESC,GAME_ID ASC ";

        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, context.getContentResolver(), uri, null,
                    "IS_DOWNLOADED =? ", selectionArgs, orderBy);

            List<EmulatorTO> list = new ArrayList<EmulatorTO>();
            // moveToFirst returns false when there are no rows, which leaves the list empty
            // instead of reading from an invalid position.
            if (cursor.moveToFirst()) {
                do {
                    EmulatorTO to = new EmulatorTO();
                    to.setId(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                    to.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                    to.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    to.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
                    to.setLanguage(cursor.getString(cursor.getColumnIndex("LANGUAGE")));
                    to.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                    to.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                    to.setStars(cursor.getInt(cursor.getColumnIndex("STARS")));
                    to.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                    to.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                    to.setRoomName(cursor.getString(cursor.getColumnIndex("ROOM_NAME")));
                    to.setCreatedDate(cursor.getLong(cursor.getColumnIndex("CREATED_DATE")));
                    // Any stored value other than 1 reads back as not downloaded.
                    to.setDownloaded(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOADED")) == 1);
                    list.add(to);
                } while (cursor.moveToNext());
            }

            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same row mapping as getDownloadedEmulators but over every row. Downloaded rows sort
     * first, then by GAME_ID within each group: ids 7 (downloaded), 3 and 9 come out as 7, 3, 9.
     */
    public static final List<EmulatorTO> getAllEmulators(Context context, long uid) {
        Uri uri = EmulatorUtils.getDatabaseUri(uid);
        String orderBy = "IS_DOWNLOADED DESC,GAME_ID ASC ";

        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, context.getContentResolver(), uri, null, null,
                    null, orderBy);

            List<EmulatorTO> list = new ArrayList<EmulatorTO>();
            if (cursor.moveToFirst()) {
                do {
                    EmulatorTO to = new EmulatorTO();
                    to.setId(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                    to.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                    to.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                    to.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
                    to.setLanguage(cursor.getString(cursor.getColumnIndex("LANGUAGE")));
                    to.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                    to.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                    to.setStars(cursor.getInt(cursor.getColumnIndex("STARS")));
                    to.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                    to.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                    to.setRoomName(cursor.getString(cursor.getColumnIndex("ROOM_NAME")));
                    to.setCreatedDate(cursor.getLong(cursor.getColumnIndex("CREATED_DATE")));
                    to.setDownloaded(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOADED")) == 1);
                    list.add(to);
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one insert operation per entry and applies them together in a single batch. An empty
     * list returns before any provider call.
     */
    private static void insertEmulators(Context context, List<EmulatorTO> emulatorTOs, long uid) {
        if (emulatorTOs.size() == 0) {
            return;
        }
        Uri uri = EmulatorUtils.getDatabaseUri(uid);
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> insertCops = new ArrayList<ContentProviderOperation>();
        for (EmulatorTO e : emulatorTOs) {
            values.put("GAME_ID", e.getId());
            values.put("URL", e.getUrl());
            values.put("NAME", e.getName());
            // FIRST_SPELL is derived from the name and written only here. None of the read methods
            // in this class copy it back into an EmulatorTO.
            values.put("FIRST_SPELL", PinyinUtil.getFirstSpell(e.getName()));
            values.put("ICON", e.getIcon());
            values.put("LANGUAGE", e.getLanguage());
            values.put("CATEGORY_NAME", e.getCategoryName());
            values.put("FILE_SIZE", e.getFileSize());
            values.put("STARS", e.getStars());
            values.put("DESCRIPTION", e.getDescription());
            values.put("PATH", e.getPath());
            values.put("ROOM_NAME", e.getRoomName());
            values.put("CREATED_DATE", e.getCreatedDate());
            values.put("IS_DOWNLOADED", e.isDownloaded() ? 1 : 0);
            insertCops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        ContentHelper.applyBatch(context.getContentResolver(), uri, insertCops);
    }

    /**
     * Writes only the download-related columns for rows matched by GAME_ID, so URL, name and the
     * other catalog fields keep their inserted values. An empty list makes no provider call.
     */
    private static void updateEmulators(Context context, List<EmulatorTO> emulatorTOs, long uid) {
        if (emulatorTOs.size() == 0) {
            return;
        }
        Uri uri = EmulatorUtils.getDatabaseUri(uid);

        ArrayList<ContentProviderOperation> updateCops = new ArrayList<ContentProviderOperation>();
        for (EmulatorTO e : emulatorTOs) {
            // A new ContentValues is created for each entry, so each operation carries only that
            // entry's four columns.
            ContentValues values = new ContentValues();
            values.put("PATH", e.getPath());
            values.put("ROOM_NAME", e.getRoomName());
            values.put("CREATED_DATE", e.getCreatedDate());
            values.put("IS_DOWNLOADED", e.isDownloaded() ? 1 : 0);
            // The id is passed as a string selection argument. An id with no matching row updates
            // nothing.
            updateCops.add(ContentProviderOperation.newUpdate(uri).withValues(values)
                    .withSelection("GAME_ID=?", new String[] { String.valueOf(e.getId()) })
                    .build());

        }
        ContentHelper.applyBatch(context.getContentResolver(), uri, updateCops);
    }

    /**
     * Single-row form of updateEmulators. Unlike the batch form it does not write CREATED_DATE,
     * and a null entry returns without touching the database.
     */
    public static void updateEmulator(Context context, EmulatorTO emulatorTO, long uid) {
        if (emulatorTO == null) {
            return;
        }
        Uri uri = EmulatorUtils.getDatabaseUri(uid);
        ContentValues values = new ContentValues();
        values.put("PATH", emulatorTO.getPath());
        values.put("ROOM_NAME", emulatorTO.getRoomName());
        values.put("IS_DOWNLOADED", emulatorTO.isDownloaded() ? 1 : 0);
        // The update goes straight through ContentHelper.update rather than as a batch, and
        // matches rows by GAME_ID.
        ContentHelper.update(context, context.getContentResolver(), uri, values, "GAME_ID=?",
                new String[] { String.valueOf(emulatorTO.getId()) });
    }

    /**
     * Returns the same list it was given, with path, room name and downloaded flag filled in for
     * entries whose file exists. A null list is returned as is, with no database work.
     */
    public static List<EmulatorTO> syncEmulators(Context context, List<EmulatorTO> emulatorTOList,
            long uid) {

        List<EmulatorTO> toSave = emulatorTOList;

        if (toSave != null) {
            // 同步文件是否存在
            for (EmulatorTO e : emulatorTOList) {
                // Resolves where this entry's zip would be stored for this user. Only an existing
                // file changes the entry, so an entry without one keeps the path and flag it
                // arrived with.
                File f = FileUtils.getEmulatorFile(context, e.getUrl(), uid, e.getId(), 0L, -1L,
                        null, "zip");
                if (f.exists()) {
                    String path = f.getPath();
                    e.setPath(path);
                    // The room name is the last path segment: ".../roms/123.zip" gives "123.zip".
                    // With no "/" in the path, lastIndexOf returns -1 and the whole path is kept.
                    e.setRoomName(path.substring(path.lastIndexOf("/") + 1));
                    e.setDownloaded(true);
                }
            }
            // Existing ids are read in one query and put into a LongSparseArray, so each entry's
            // membership check is a lookup rather than another query.
            List<Long> idList = getEmulatorIds(context, uid);
            LongSparseArray<Long> longSparseArray = new LongSparseArray<Long>();

            for (Long id : idList) {
                longSparseArray.put(id, id);
            }

            Iterator<EmulatorTO> iterator = toSave.iterator();

            List<EmulatorTO> insertList = new ArrayList<EmulatorTO>();
            List<EmulatorTO> updateList = new ArrayList<EmulatorTO>();
            while (iterator.hasNext()) {
                EmulatorTO emulatorTO = iterator.next();
                Long id = emulatorTO.getId();
                // get returns null for an absent key, so a non-null result means this GAME_ID
                // already has a row. If two incoming entries share an id that has no row, both go
                // into insertList.
                if (longSparseArray.get(id) != null) {
                    updateList.add(emulatorTO);
                } else {
                    insertList.add(emulatorTO);
                }
            }
            // Inserts run before updates, each as its own batch, and every entry is in exactly one
            // of the two lists.
            insertEmulators(context, insertList, uid);
            updateEmulators(context, updateList, uid);
        }
        return emulatorTOList;
    }

    /**
     * Returns the first row whose GAME_ID equals gid, mapped to an EmulatorTO, or null when no row
     * matches.
     */
    public static EmulatorTO getEmulator(Context context, long uid, long gid) {
        Uri uri = EmulatorUtils.getDatabaseUri(uid);
        String[] selectionArgs = {String.valueOf(gid)};
        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, context.getContentResolver(), uri, null,
                    "GAME_ID =?", selectionArgs, null);

            EmulatorTO to = null;
            if (cursor.moveToFirst()) {
                to = new EmulatorTO();
                to.setId(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                to.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                to.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                to.setIcon(cursor.getString(cursor.getColumnIndex("ICON")));
                to.setLanguage(cursor.getString(cursor.getColumnIndex("LANGUAGE")));
                to.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
                to.setFileSize(cursor.getLong(cursor.getColumnIndex("FILE_SIZE")));
                to.setStars(cursor.getInt(cursor.getColumnIndex("STARS")));
                to.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                to.setPath(cursor.getString(cursor.getColumnIndex("PATH")));
                to.setRoomName(cursor.getString(cursor.getColumnIndex("ROOM_NAME")));
                to.setCreatedDate(cursor.getLong(cursor.getColumnIndex("CREATED_DATE")));
                to.setDownloaded(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOADED")) == 1);
            }

            return to;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads only the GAME_ID column of every row for the user's table. A null cursor or an empty
     * table yields an empty list.
     */
    private static List<Long> getEmulatorIds(Context context, long uid) {
        List<Long> emulatorIds = new ArrayList<Long>();
        Uri uri = EmulatorUtils.getDatabaseUri(uid);

        Cursor cursor = ContentHelper.query(context, context.getContentResolver(), uri,
                new String[] { "GAME_ID" }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        emulatorIds.add(cursor.getLong(cursor.getColumnIndex("GAME_ID")));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return emulatorIds;
    }
}
