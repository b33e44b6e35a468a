/*
 * Persists downloaded-package records as rows of ApkTable through ContentHelper and reads them
 * back into DownloadRecord objects. PATH, filled from the record's title, is the key that lookup,
 * update and delete all match on. Every write and read uses the same column-to-field mapping, so a
 * field added or moved must change saveApk, updateApk and all three readers together. Cursors are
 * closed in finally blocks, and batch deletion notifies observers once, only when the batch result
 * is positive. refreshNotification hands a path to InstallManager and does not touch the table.
 */
package app.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.database.ContentHelper;
import app.db.table.ApkTable;
import app.download.model2.DownloadRecord;
import app.install.InstallManager;
import app.ui.DebugFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装包管理
 */
public class ApkRecordDao {

  /**
   * Log tag for the debug message in updateApkSignature.
   */
  public static final String TAG = "a";

  /**
   * 保存
   */
  public static void saveApk(Context context, DownloadRecord record) {
    // The single record is wrapped in a list and inserted as one row per element; the
    // ContentValues object is reused, and each pass overwrites all ten keys before inserting.
    ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
    list.add(record);
    if (list.size() == 0) {
      return;
    }
    ContentValues values = new ContentValues();
    for (DownloadRecord mc : list) {
      // Mapping kept by every method: title to PATH, label to NAME, size to FILE_SIZE,
      // lastModified to VERSION_CODE, path to VERSION_NAME, offset to CREATED_DATE, sign to
      // FIRST_SPELL, url to INSTALLED_VERSION_NAME, packageName to PACKAGE_NAME, iconUrl to
      // SIGNATURES_STR; the readers below invert it exactly.
      values.put("PATH", mc.title);
      values.put("NAME", mc.label);
      values.put("FILE_SIZE", mc.size);
      values.put("VERSION_CODE", mc.lastModified);
      values.put("VERSION_NAME", mc.path);
      values.put("CREATED_DATE", mc.offset);
      values.put("FIRST_SPELL", mc.sign);
      values.put("INSTALLED_VERSION_NAME", mc.url);
      values.put("PACKAGE_NAME", mc.packageName);
      values.put("SIGNATURES_STR", mc.iconUrl);

      ContentHelper
          .insert(context, context.getContentResolver(), ApkTable.CONTENT_URI, values);
    }

  }

  /**
   * Returns every row with a non-empty PATH, in the order the provider returns them, as a new
   * list; an empty table yields an empty list, not null.
   */
  public static final List<DownloadRecord> getAllApks(Context context) {
    Cursor c = ContentHelper
        .query(context, context.getContentResolver(),
            ApkTable.CONTENT_URI,
            null, null, null, null);
    List<DownloadRecord> list = new ArrayList<DownloadRecord>();
    try {
      while (c.moveToNext()) {
        DownloadRecord record = new DownloadRecord();
        // Rows without a PATH are skipped because PATH is the key every other method matches on.
        if (TextUtils.isEmpty(c.getString(c.getColumnIndex("PATH")))) {
          continue;
        }

        record.title = c.getString(c.getColumnIndex("PATH"));
        record.label = c.getString(c.getColumnIndex("NAME"));
        record.size = c.getLong(c.getColumnIndex("FILE_SIZE"));
        record.lastModified = c.getLong(c.getColumnIndex("VERSION_CODE"));
        record.path = c.getString(c.getColumnIndex("VERSION_NAME"));
        record.offset = c.getLong(c.getColumnIndex("CREATED_DATE"));
        record.sign = c.getString(c.getColumnIndex("FIRST_SPELL"));
        record.url = c.getString(c.getColumnIndex("INSTALLED_VERSION_NAME"));
        record.packageName = c.getString(c.getColumnIndex("PACKAGE_NAME"));
        record.iconUrl = c.getString(c.getColumnIndex("SIGNATURES_STR"));
        c.getInt(c.getColumnIndex("APP_TYPE"));
        list.add(record);
      }
    } finally {
      // Closing in finally releases the cursor even if a column lookup throws.
      c.close();
    }
    return list;
  }

  /**
   * Matches PATH exactly and builds a record from the first matching row only; returns null when
   * no row matches.
   */
  public static DownloadRecord findByPath(Context context, String path) {
    String where = "PATH=? ";
    String[] selectionArgs = new String[]{path};
    Cursor c = ContentHelper
        .query(context, context.getContentResolver(),
            ApkTable.CONTENT_URI,
            null, where, selectionArgs, null);
    DownloadRecord record = null;
    try {
      if (c.moveToFirst()) {
        record = new DownloadRecord();
        record.title = c.getString(c.getColumnIndex("PATH"));
        record.label = c.getString(c.getColumnIndex("NAME"));
        record.size = c.getLong(c.getColumnIndex("FILE_SIZE"));
        record.lastModified = c.getLong(c.getColumnIndex("VERSION_CODE"));
        record.path = c.getString(c.getColumnIndex("VERSION_NAME"));
        record.offset = c.getLong(c.getColumnIndex("CREATED_DATE"));
        record.sign = c.getString(c.getColumnIndex("FIRST_SPELL"));
        record.url = c.getString(c.getColumnIndex("INSTALLED_VERSION_NAME"));
        record.packageName = c.getString(c.getColumnIndex("PACKAGE_NAME"));
        record.iconUrl = c.getString(c.getColumnIndex("SIGNATURES_STR"));
        c.getInt(c.getColumnIndex("APP_TYPE"));
      }
    } finally {
      c.close();
    }
    return record;
  }

  /**
   * 根据包名和版本号查询
   */
  public static List<DownloadRecord> findByPackageAndVersion(Context context, String packageName,
      long versionCode) {
    List<DownloadRecord> list = new ArrayList<DownloadRecord>();
    // VERSION_CODE holds what saveApk stored from lastModified, so callers must pass that value;
    // it is bound as a string, e.g. 42 becomes "42".
    String selection = "PACKAGE_NAME=? and VERSION_CODE=?";
    String[] selectionArgs = new String[]{packageName, String.valueOf(versionCode)};
    Cursor c = ContentHelper
        .query(context, context.getContentResolver(),
            ApkTable.CONTENT_URI, null, selection, selectionArgs, null);
    try {
      while (c.moveToNext()) {
        DownloadRecord record = new DownloadRecord();
        record.title = c.getString(c.getColumnIndex("PATH"));
        record.label = c.getString(c.getColumnIndex("NAME"));
        record.size = c.getLong(c.getColumnIndex("FILE_SIZE"));
        record.lastModified = c.getLong(c.getColumnIndex("VERSION_CODE"));
        record.path = c.getString(c.getColumnIndex("VERSION_NAME"));
        record.offset = c.getLong(c.getColumnIndex("CREATED_DATE"));
        record.sign = c.getString(c.getColumnIndex("FIRST_SPELL"));
        record.url = c.getString(c.getColumnIndex("INSTALLED_VERSION_NAME"));
        record.packageName = c.getString(c.getColumnIndex("PACKAGE_NAME"));
        record.iconUrl = c.getString(c.getColumnIndex("SIGNATURES_STR"));
        c.getInt(c.getColumnIndex("APP_TYPE"));
        list.add(record);
      }
    } finally {
      c.close();
    }

    return list;
  }

  //更新安装包
  public static int updateApk(Context context, DownloadRecord record) {
    // Rewrites every mapped column except PATH for the row whose PATH equals record.title, and
    // returns the helper's result; PATH itself never changes here, so moving a record to a new
    // path needs a delete and a fresh save.
    ContentValues values = new ContentValues();
    values.put("NAME", record.label);
    values.put("FILE_SIZE", record.size);
    values.put("VERSION_CODE", record.lastModified);
    values.put("VERSION_NAME", record.path);
    values.put("CREATED_DATE", record.offset);
    values.put("FIRST_SPELL", record.sign);
    values.put("INSTALLED_VERSION_NAME", record.url);
    values.put("PACKAGE_NAME", record.packageName);
    values.put("SIGNATURES_STR", record.iconUrl);

    String where = "PATH=?";
    String[] selectionArgs = new String[]{record.title};

    return ContentHelper.update(context, context.getContentResolver(), ApkTable.CONTENT_URI,
        values, where, selectionArgs);
  }

  /**
   * 删除
   */
  public static int deleteByPath(Context context, String path) {
    String where = "PATH=?";
    String[] selectionArgs = new String[]{path};
    return ContentHelper
        .delete(context, context.getContentResolver(), ApkTable.CONTENT_URI,
            where, selectionArgs);
  }

  /**
   * 批量删除
   */
  public static int deleteByPaths(Context context, List<String> paths) {
    // An empty list returns 0 before any batch is built; a null list would throw on isEmpty.
    int ret = 0;
    if (paths.isEmpty()) {
      return ret;
    }

    String where = "PATH=?";
    ArrayList<ContentProviderOperation> delOpses = new ArrayList<ContentProviderOperation>();
    Uri uri = ApkTable.CONTENT_URI;
    // One delete operation per path, each with its own bound argument, all sent together in a
    // single applyBatch call.
    for (String path : paths) {
      delOpses.add(
          ContentProviderOperation.newDelete(uri).withSelection(where, new String[]{path})
              .build());
    }

    ret = ContentHelper.applyBatch(context.getContentResolver(), uri, delOpses);
    // Observers of ApkTable.CONTENT_URI are notified only when the batch result is positive, so a
    // batch that removed nothing stays silent.
    if (ret > 0) {
      context.getContentResolver().notifyChange(uri, null);
    }

    return ret;
  }

  public static int updateApkSignature(Context context, String path, String signature) {
    if (DebugFlags.DEBUG) {
      Log.d(TAG, "updateApkSignatrue");
    }

    // Only SIGNATURES_STR changes, the column that the readers load into iconUrl.
    ContentValues cv = new ContentValues();
    cv.put("SIGNATURES_STR", signature);
    String where = "PATH=?";
    int ret = ContentHelper.update(context, context.getContentResolver(),
        ApkTable.CONTENT_URI, cv, where, new String[]{path});

    return ret;
  }

  /**
   * Returns silently on a null context; otherwise the application context, not the caller's, is
   * passed on with the path.
   */
  public static void refreshNotification(Context context, String path) {
    if (context == null) {
      return;
    }
    InstallManager.addInstallTask(context.getApplicationContext(), path);

  }
}
