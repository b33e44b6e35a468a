/*
 * Keeps an in-memory index of stored resources by package name, backed by the resource table of
 * the app's content provider. queryAllResources reads every row through readResource. reload
 * clears the index and refills it from those rows, and getResourcesByPackage calls reload when the
 * index is empty. insertResources writes a batch of rows and adds the same resources to the index.
 * Inside this class, entries reach the index only through cacheResource, which skips duplicates by
 * type, package and resource id.
 */
package app.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.db.table.ResourceTable;
import app.database.ContentHelper;
import app.ui.AppUtils;

import com.obmelin.mgmt.domain.Resource;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obmelin.db.util.CursorReader;
public class ResourceCache {

    /**
     * Keyed by package name; each list holds that package's resources, with no two sharing type,
     * package and resource id. An empty map is taken to mean nothing is loaded yet.
     */
    public static final Map<String, ArrayList<Resource>> resourcesByPackage =
            new HashMap<String, ArrayList<Resource>>();
    
    public static final ArrayList<Resource> queryAllResources(Context context) {
        ArrayList<Resource> list = new ArrayList<Resource>();
        
        Uri baseUri = DatabaseProvider.BASE_URI;
        Cursor cursor = ContentHelper.queryTable(context, context.getContentResolver(),
                ResourceTable.CONTENT_URI, null, null, null, null);

        try {
            // moveToFirst is false on an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    list.add(readResource(cursor));
                    
                } while (cursor.moveToNext());
            }
            
        } finally {
            // Closed in finally so the cursor is released even if readResource throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return list;
    }
    
    public static final ArrayList<Resource> getResourcesByPackage(Context context, String packageName) {
        Map<String, ArrayList<Resource>> map = resourcesByPackage; 
        // An empty map means nothing is loaded, so the whole table is read. If the table itself
        // has no rows, every call queries it again.
        if (map.isEmpty()) { reload(context); }
        
        ArrayList<Resource> list = map.get(packageName);
        // Returns the cached list itself, so callers see later additions. An unknown package gets
        // a new empty list that is not stored.
        return list == null ? new ArrayList<Resource>(): list;
    }
    
    public static synchronized void reload(Context context) {
        Map<String, ArrayList<Resource>> map = resourcesByPackage; 
        // Cleared first so rows no longer in the table drop out of the index.
        map.clear();
        
        for (Resource resource : queryAllResources(context)) {
            cacheResource(resource);
        }
    }
    
    public static void insertResources(Context context, List<Resource> list) {
        // list must not be null; an empty list writes nothing.
        if (list.size() == 0) { return; }
        
        // One ContentValues object is reused, and every key is put again for each resource, so no
        // value from the previous row carries over.
        ContentValues values = new ContentValues();
        Uri baseUri = DatabaseProvider.BASE_URI;
        Uri uri = ResourceTable.CONTENT_URI;
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Resource resource : list) {
            // Emulator packages are neither stored nor cached.
            if (AppUtils.isEmulatorPackage(resource.getPackageName())) { continue; }
            
            values.put("RESOURCE_TYPE_ID", resource.getResourceTypeId());
            values.put("RESOURCE_ID", resource.getResourceId());
            values.put("PACKAGE_ID", resource.getPackageId());
            values.put("CHANNEL_ID", resource.getChannelId());
            values.put("PACKAGE_NAME", resource.getPackageName());
            values.put("VERSIONCODE", resource.getVersionCode());
            values.put("VERSIONNAME", resource.getVersionName());
            values.put("NAME", resource.getName());
            values.put("ICON", resource.getIcon());
            values.put("URL", resource.getUrl());
            values.put("FILE_SIZE", resource.getSize());
            values.put("FIRST_SPELL", resource.getFirstSpell());
            values.put("CREATED_DATE", resource.getCreatedDate());
            values.put("NET_ARCHIVE_CNT", resource.getNetArchiveCount());
            values.put("EXTENSION", resource.getExtension());
            // Stored as 1 or 0; readResource turns 1 back into true.
            values.put("ORIGINAL", resource.isOriginal() ? 1 : 0);
            values.put("SSL_URL", resource.getHttpsUrl());

            ops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            cacheResource(resource);
        }
        
        // All inserts go through ContentHelper as one batch after the loop, while the index was
        // already updated resource by resource inside it.
        ContentHelper.applyBatch(context.getContentResolver(), uri, ops);
    }
    
    // Adds the resource to its package's list unless an equal one is already there.
    public static void cacheResource(Resource resource) {
        String packageName = resource.getPackageName();
        
        ArrayList<Resource> validList = null;
        ArrayList<Resource> list = resourcesByPackage.get(packageName);
        if (list != null) {
            validList = list;
            
            boolean found = false;
            // Entries match when type id, package id and resource id are all equal. For example, a
            // resource with the same three ids but a newer version name is not added.
            for (Resource r : list) {
                found = r.getResourceTypeId() == resource.getResourceTypeId()
                        && r.getPackageId() == resource.getPackageId()
                        && r.getResourceId() == resource.getResourceId();
                
                if (found) { break; }
            }
            
            if (!found) { list.add(resource); }
            
        } else {
            list = new ArrayList<Resource>();
            list.add(resource);
            validList = list;
        }
        
        // Put back even when the list already existed, which stores the same list again.
        resourcesByPackage.put(packageName, validList);
    }
    
    public static Resource readResource(Cursor cursor) {
        Resource resource = new Resource();

        // Each column is read by name with the fallback given: 0 for numbers and null for strings.
        resource.setResourceTypeId(CursorReader.getInt(cursor, "RESOURCE_TYPE_ID", 0));
        resource.setResourceId(CursorReader.getInt(cursor, "RESOURCE_ID", 0));
        resource.setPackageId(CursorReader.getInt(cursor, "PACKAGE_ID", 0));
        resource.setChannelId(CursorReader.getInt(cursor, "CHANNEL_ID", 0));
        resource.setPackageName(CursorReader.getString(cursor, "PACKAGE_NAME", null));
        resource.setVersionCode(CursorReader.getInt(cursor, "VERSIONCODE", 0));
        resource.setVersionName(CursorReader.getString(cursor, "VERSIONNAME", null));
        resource.setName(CursorReader.getString(cursor, "NAME", null));
        resource.setIcon(CursorReader.getString(cursor, "ICON", null));
        resource.setUrl(CursorReader.getString(cursor, "URL", null));
        resource.setSize(CursorReader.getInt(cursor, "FILE_SIZE", 0));
        resource.setFirstSpell(CursorReader.getString(cursor, "FIRST_SPELL", null));
        resource.setCreatedDate(CursorReader.getLong(cursor, "CREATED_DATE", 0));
        resource.setNetArchiveCount(CursorReader.getInt(cursor, "NET_ARCHIVE_CNT", 0));
        resource.setExtension(CursorReader.getString(cursor, "EXTENSION", null));
        resource.setOriginal(CursorReader.getInt(cursor, "ORIGINAL", 0) == 1);
        resource.setHttpsUrl(CursorReader.getString(cursor, "SSL_URL", null));

        return resource;
    }

}
