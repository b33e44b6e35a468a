package app.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * ContentResolver calls for the app's own provider. A provider failure is logged and read as
 * "nothing": a null cursor, a null uri or a count of 0.
 */
public final class ContentHelper {

    private static final String TAG = "ContentHelper";

    private ContentHelper() {
    }

    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            Log.w(TAG, "query " + uri, e);
            return null;
        }
    }

    public static Cursor queryTable(Context context, ContentResolver resolver, Uri uri, String[] projection,
                                    String selection, String[] selectionArgs, String sortOrder) {
        return query(context, resolver, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Number of rows matching the selection, 0 when the query fails.
     */
    public static int countRows(Context context, ContentResolver resolver, Uri uri, String selection,
                                String[] selectionArgs) {
        Cursor cursor = query(context, resolver, uri, null, selection, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        try {
            return resolver.insert(uri, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "insert " + uri, e);
            return null;
        }
    }

    public static Uri insertRecord(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
        return insert(context, resolver, uri, values);
    }

    public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                             String where, String[] selectionArgs) {
        try {
            return resolver.update(uri, values, where, selectionArgs);
        } catch (RuntimeException e) {
            Log.w(TAG, "update " + uri, e);
            return 0;
        }
    }

    public static int updateRecord(Context context, ContentResolver resolver, Uri uri, ContentValues values,
                                   String where, String[] selectionArgs) {
        return update(context, resolver, uri, values, where, selectionArgs);
    }

    public static int delete(Context context, ContentResolver resolver, Uri uri, String where,
                             String[] selectionArgs) {
        try {
            return resolver.delete(uri, where, selectionArgs);
        } catch (RuntimeException e) {
            Log.w(TAG, "delete " + uri, e);
            return 0;
        }
    }

    /**
     * Runs the operations in one batch on the provider that owns uri; returns how many were
     * applied (0 on failure).
     */
    public static int applyBatch(ContentResolver resolver, Uri uri, ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            return 0;
        }
        try {
            ContentProviderResult[] results = resolver.applyBatch(uri.getAuthority(), operations);
            return results == null ? 0 : results.length;
        } catch (Exception e) {
            Log.w(TAG, "applyBatch " + uri, e);
            return 0;
        }
    }
}
