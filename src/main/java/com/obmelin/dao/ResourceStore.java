/*
 * Stores app resource records in the provider table at DatabaseProvider.getResourceUri() and keeps
 * an in-memory map from package name to that package's resources. getByPackage fills the map on
 * demand by calling reload, which reads every row. saveResources batch-inserts rows and adds them
 * to the map. removeByPackage and clearAll drop entries from both the map and the table. Every
 * access to the map holds the class lock, through synchronized static methods or synchronized
 * blocks on ResourceStore.class. getAll and getNetGames bypass the map and query the provider
 * directly.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.database.ContentHelper;
import com.obmelin.db.util.CursorReader;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceStore {

    /**
     * Keyed by package name. Through addToCache, each list holds at most one entry per combination
     * of resource type id, package id and resource id. An empty map is read as not loaded.
     */
    private final static Map<String, ArrayList<Resource>> cache = new HashMap<String, ArrayList<Resource>>();

    /**
     * The map is rebuilt from scratch. A row whose three ids match an earlier row of the same
     * package is skipped.
     */
    public synchronized static void reload(Context ctx) {
        cache.clear();
        final List<Resource> resources = queryResources(ctx, null, null);
        for (Resource resource : resources) {
            addToCache(resource);
        }
    }

    /**
     * Synchronized on the class, so callers from saveResources cannot run while reload is refilling the map.
     */
    private synchronized static void addToCache(Resource resource) {
        // Rows with a null PACKAGE_NAME are grouped under the null key, which HashMap accepts.
        String packageName = resource.getPackageName();
        ArrayList<Resource> list = cache.get(packageName);
        if (list == null) {
            list = new ArrayList<Resource>();
            list.add(resource);
        } else { // update cache
            boolean exist = false;
            for (Resource cached : list) {
                // Only the three ids are compared. A resource with the same ids but a higher
                // version code does not replace the cached entry.
                exist = cached.getResourceTypeId() == resource.getResourceTypeId() && cached.getPackageId() == resource.getPackageId()
                        && cached.getResourceId() == resource.getResourceId();
                if (exist) {
                    break;
                }
            }
            if (!exist) {
                list.add(resource);
            }
        }
        cache.put(packageName, list);
    }

    public synchronized static final ArrayList<Resource> getByPackage(Context ctx, String packageName) {
        // A table with no rows leaves the map empty, so every call then reloads from the provider.
        if (cache.isEmpty()) {
            reload(ctx);
        }
        ArrayList<Resource> rs = cache.get(packageName);
        if (rs == null) {
            // An unknown package gets a new empty list that is not stored. A known package gets
            // the cached list itself, so changes to it change the cache.
            return new ArrayList<Resource>();
        }
        return rs;
    }

    public synchronized static final int getMaxVersionCode(Context ctx, String packageName) {
        ArrayList<Resource> rs = getByPackage(ctx, packageName);
        int versionCode = 0;
        if (rs != null && !rs.isEmpty()) {
            for (Resource r : rs) {
                // Keeps the largest version code seen. Example: versions 3 and 7 give 7, and no
                // resources give 0.
                versionCode = r.getVersionCode() > versionCode ? (int) r.getVersionCode() : versionCode;
            }
        }
        return versionCode;
    }

    public static final ArrayList<Resource> getAll(Context ctx) {
        return queryResources(ctx, null, null);
    }

    public static final ArrayList<Resource> getNetGames(Context ctx) {
        // Type id 5 is the id ResourceType gives NETGAME.
        return queryResources(ctx, "RESOURCE_TYPE_ID=?",
                new String[] { "5" });
    }

    private static final ArrayList<Resource> queryResources(Context ctx, String selection,
            String[] selectionArgs) {
        // No sort order is passed, so rows come back in the provider's order.
        final Cursor cursor = ContentHelper.query(ctx, ctx.getContentResolver(),
                DatabaseProvider.getResourceUri(), null, selection, selectionArgs, null);
        final ArrayList<Resource> ArrayList = new ArrayList<Resource>();
        try {
            // An empty result returns an empty list. The finally block closes the cursor on either
            // return.
            if (!cursor.moveToFirst()) {
                return ArrayList;
            }
            do {
                final Resource r = readResource(cursor);
                ArrayList.add(r);
            } while (cursor.moveToNext());
            return ArrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each column is read with a fallback passed to CursorReader: 0, 0L or null.
     */
    public static Resource readResource(Cursor cursor) {
        Resource r = new Resource();
        r.setResourceTypeId(CursorReader.getInt(cursor, "RESOURCE_TYPE_ID", 0));
        r.setResourceId(CursorReader.getInt(cursor, "RESOURCE_ID", 0));
        r.setPackageId(CursorReader.getInt(cursor, "PACKAGE_ID", 0));
        r.setChannelId(CursorReader.getInt(cursor, "CHANNEL_ID", 0));
        r.setPackageName(CursorReader.getString(cursor, "PACKAGE_NAME", null));
        r.setVersionCode(CursorReader.getInt(cursor, "VERSIONCODE", 0));
        r.setVersionName(CursorReader.getString(cursor, "VERSIONNAME", null));
        r.setName(CursorReader.getString(cursor, "NAME", null));
        r.setIcon(CursorReader.getString(cursor, "ICON", null));
        r.setUrl(CursorReader.getString(cursor, "URL", null));
        r.setSize(CursorReader.getInt(cursor, "FILE_SIZE", 0));
        r.setFirstSpell(CursorReader.getString(cursor, "FIRST_SPELL", null));
        r.setCreatedDate(CursorReader.getLong(cursor, "CREATED_DATE", 0L));
        r.setNetArchiveCount(CursorReader.getInt(cursor, "NET_ARCHIVE_CNT", 0));
        r.setExtension(CursorReader.getString(cursor, "EXTENSION", null));
        // ORIGINAL is stored as 1 or 0 (see saveResources), so any value other than 1 reads as
        // false.
        r.setOriginal(CursorReader.getInt(cursor, "ORIGINAL", 0) == 1);
        r.setHttpsUrl(CursorReader.getString(cursor, "SSL_URL", null));
        return r;
    }

    public static void saveResources(Context ctx, final List<Resource> rs) {
        if (rs == null || rs.size() == 0) {
            return;
        }
        // One ContentValues is refilled for each resource. Every key is put each time, so no value
        // from the previous resource is left behind.
        final ContentValues cv = new ContentValues();
        final Uri uri = DatabaseProvider.getResourceUri();
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Resource r : rs) {
            // Emulator packages are neither written to the table nor added to the map.
            if (!PackageHelper.isEmulatorPackage(r.getPackageName())) {
                cv.put("RESOURCE_TYPE_ID", Long.valueOf(r.getResourceTypeId()));
                cv.put("RESOURCE_ID", Long.valueOf(r.getResourceId()));
                cv.put("PACKAGE_ID", Long.valueOf(r.getPackageId()));
                cv.put("CHANNEL_ID", Long.valueOf(r.getChannelId()));
                cv.put("PACKAGE_NAME", r.getPackageName());
                cv.put("VERSIONCODE", r.getVersionCode());
                cv.put("VERSIONNAME", r.getVersionName());
                cv.put("NAME", r.getName());
                cv.put("ICON", r.getIcon());
                cv.put("URL", r.getUrl());
                cv.put("FILE_SIZE", Long.valueOf(r.getSize()));
                cv.put("FIRST_SPELL", r.getFirstSpell());
                cv.put("CREATED_DATE", Long.valueOf(r.getCreatedDate()));
                cv.put("NET_ARCHIVE_CNT", r.getNetArchiveCount());
                cv.put("EXTENSION", r.getExtension());
                cv.put("ORIGINAL", r.isOriginal() ? 1 : 0);
                cv.put("SSL_URL", r.getHttpsUrl());
                ops.add(ContentProviderOperation.newInsert(uri).withValues(cv).build());
                // The map is updated as each operation is built, before the batch is applied.
                addToCache(r);
            }
        }
        ContentHelper.applyBatch(ctx.getContentResolver(), uri, ops);
    }

    public static void removeByPackage(Context ctx, String packageName) {
        // The map entry is dropped under the class lock, before the provider delete that removes
        // every row with this package name.
        synchronized (ResourceStore.class) {
            cache.remove(packageName);
        }
        final Uri uri = DatabaseProvider.getResourceUri();
        ContentHelper.delete(ctx, ctx.getContentResolver(), uri, "PACKAGE_NAME=?",
                new String[] { packageName });
    }

    public static void clearAll(Context ctx) {
        // Deletes every resource row first, then empties the map under the class lock.
        ContentHelper.delete(ctx, ctx.getContentResolver(), DatabaseProvider.getResourceUri(), null, null);
        synchronized (ResourceStore.class) {
            cache.clear();
        }
    }

}
