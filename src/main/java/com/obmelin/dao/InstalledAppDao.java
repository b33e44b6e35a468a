/*
 * Keeps a content-provider table of installed apps in step with what is on the device and what
 * newer versions are known. Reads run queries through ContentHelper and turn rows into
 * PackageRecord, LocalGame, TaskInfo or Resource objects. Writes either apply one batch of
 * ContentProviderOperations or do a single update, and most then call notifyChange on the app URI
 * so observers reload. The two refreshUpgradable variants recompute UPGRADABLE_CNT and
 * ARCHIVE_CNT_R from Resource lists, and the bulk variant can also post an upgrade notification.
 * The last few methods pass work on to AppUninstaller, LocalAppStore and DownloadDao instead of
 * touching the table.
 */
package com.obmelin.dao;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.enums.StorageType;
import app.database.ContentHelper;
import com.obmelin.db.util.CursorReader;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.domain.LocalGame;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.mgmt.install.AppUninstaller;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.AppInstallUtils;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the installed-app rows behind DatabaseProvider.getAppUri(). Every row-to-object
 * read goes through fromCursor, so this app's own package and emulator packages never show up in
 * the returned PackageRecord lists.
 */
public final class InstalledAppDao {

    /**
     * Returns the NAME of the first row whose PACKAGE_NAME matches, or null when no row matches.
     * The row is read directly, not through fromCursor, so a name comes back even for this app's
     * own package or an emulator package.
     */
    public static String getAppName(Context context, String pkgName) {
        String appName = null;

        String selection = "PACKAGE_NAME=?";
        String columns[] = new String[] { "NAME" };
        String selectionArgs[] = new String[] { pkgName };

        Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), columns, selection,
                selectionArgs, null);

        try {
            // The cursor is closed in the finally block whether or not a row was found.
            if (c.moveToFirst()) {
                appName = c.getString(0);
            }
        } finally {
            c.close();
        }

        return appName;
    }

    
    /**
     * Returns the first matching row as a PackageRecord. It is null both when no row exists and
     * when fromCursor rejects the package, and refreshUpgradable relies on that null to skip such
     * packages.
     */
    public static PackageRecord findByPackage(Context context, String pkgName) {

        String selection = "PACKAGE_NAME=?";
        String selectionArgs[] = new String[] { pkgName };

        Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, selection,
                selectionArgs, null);
        PackageRecord app = null;
        try {
            if (c.moveToFirst()) {
                app = fromCursor(context, c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return app;
    }

    /**
     * Counts rows with a stored UPGRADABLE_CNT above zero, but leaves out emulator packages and
     * packages whose newest known version the user chose to ignore. Example: three such rows, one
     * an emulator package and one whose highest version from ResourceStore is ignored, give 1.
     * Unlike getUpgradableApps, this count applies the ignore check.
     */
    public static int countUpgradable(Context context) {
        int result = 0;
        Cursor cursor = ContentHelper.query(context, context
                .getContentResolver(), DatabaseProvider
                .getAppUri(), new String[] { "PACKAGE_NAME" },
                "UPGRADABLE_CNT>0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String packageName = CursorReader.getString(cursor,
                        "PACKAGE_NAME", null);
                if (PackageHelper.isEmulatorPackage(packageName)) {
                    continue;
                }
                // Only the highest version code is checked, so ignoring an older version has no
                // effect while a newer one is still not ignored.
                int latestVersionCode = ResourceStore.getMaxVersionCode(context,
                        packageName);
                if (!AppInstallUtils.isVersionIgnored(context, packageName,
                        latestVersionCode)) {
                    result++;
                }
            }
            cursor.close();
        }
        return result;
    }

    
    /**
     * Returns every APP_TYPE 1 row that passes fromCursor. It returns null, not an empty list,
     * when the query gives no cursor.
     */
    public static final List<PackageRecord> getTypeOneApps(Context context) {
        Cursor cursor = ContentHelper.query(context, context
                .getContentResolver(), DatabaseProvider.getAppUri(),
                null, "APP_TYPE=?",
                new String[] { "1" }, null);
        if (cursor != null) {
            List<PackageRecord> list = null;
            list = new ArrayList<PackageRecord>();
            while (cursor.moveToNext()) {
                PackageRecord app = fromCursor(context, cursor);
                if (app != null) {
                    list.add(app);
                }
            }
            cursor.close();
            return list;
        }
        return null;
    }

    
    /** The games (APP_TYPE 1) that have been started, most recently started first. */
    public static List<LocalGame> getPlayingGames(Context context) {
        Cursor cursor = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, "APP_TYPE=? and START_TIME>0",
                new String[] { "1" }, "START_TIME desc");
        // The list is created before the null check, so callers get an empty list rather than null
        // when the query yields no cursor.
        List<LocalGame> list = new ArrayList<LocalGame>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The generic fromCursor fills the LocalGame passed in, so the game keeps every
                // PackageRecord field plus its own type.
                LocalGame game = fromCursor(context, cursor, new LocalGame());
                if (game != null) {
                    list.add(game);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Covers apps of every APP_TYPE that have a START_TIME, newest first. It returns null when the
     * query gives no cursor.
     */
    public static final List<PackageRecord> getRecentlyStarted(Context context) {
        String selection = "START_TIME>0";
        String sortOrder = "START_TIME desc";

        Cursor cursor = ContentHelper.query(context, context
                .getContentResolver(), DatabaseProvider.getAppUri(), null,
                selection, null, sortOrder);
        if (cursor != null) {
            List<PackageRecord> list = null;
            list = new ArrayList<PackageRecord>();
            while (cursor.moveToNext()) {
                PackageRecord app = fromCursor(context, cursor);
                if (app != null) {
                    list.add(app);
                }
            }

            cursor.close();
            return list;
        }
        return null;
    }

    
    /**
     * With includeRom false, rows whose INSTALL_LOCATION equals StorageType.ROM's name are left
     * out. With true, no selection is used and every row is read. The result is never null.
     */
    public static final List<PackageRecord> getInstalledApps(Context context,
                                                 boolean includeRom) {
        Cursor c = null;
        String selection = null;
        String[] selectionArgs = null;
        if (!includeRom) {
            selection = "INSTALL_LOCATION!=?";
            selectionArgs = new String[] { StorageType.ROM.name() };
        }
        c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, selection,
                selectionArgs, null);

        List<PackageRecord> list = new ArrayList<PackageRecord>();

        try {
            // The do/while form reads the first row once moveToFirst succeeds and stops after the
            // last one. An empty cursor gives an empty list.
            if (c.moveToFirst()) {
                do {
                    PackageRecord app = fromCursor(context, c);
                    if (app != null) {
                        list.add(app);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Trusts the stored UPGRADABLE_CNT as is. No ignored-version check is made here, so the result
     * can hold more apps than countUpgradable reports.
     */
    public static List<PackageRecord> getUpgradableApps(Context context) {
        List<PackageRecord> apps = new ArrayList<PackageRecord>();
        Cursor cursor = ContentHelper.query(context, context
                .getContentResolver(), DatabaseProvider.getAppUri(),null,
                "UPGRADABLE_CNT>0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PackageRecord app = fromCursor(context, cursor);
                if (app != null) {
                    apps.add(app);
                }
            }
            cursor.close();
        }
        return apps;
    }

    
    /**
     * Same as getUpgradableApps, except that APP_TYPE 1 rows are left out in the SQL selection
     * itself.
     */
    public static List<PackageRecord> getUpgradableAppsExceptTypeOne(
            Context context) {
        String selection = "UPGRADABLE_CNT>0 and APP_TYPE!=1";
        Cursor cursor = ContentHelper.query(context, context
                .getContentResolver(), DatabaseProvider.getAppUri(), 
                null, selection, null, null);
        List<PackageRecord> apps = new ArrayList<PackageRecord>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PackageRecord app = fromCursor(context, cursor);
                if (app != null) {
                    apps.add(app);
                }
            }
            cursor.close();
        }
        return apps;
    }

    /**
     * Takes the rows stored on the phone, then keeps only those that
     * PackageHelper.isMovableToSdCard accepts. The result is never null.
     */
    public static List<PackageRecord> getPhoneApps(Context context) {
        String selection = "INSTALL_LOCATION=?";
        String[] selectionArgs = new String[] { StorageType.PHONE.toString() };
        Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, selection,
                selectionArgs, null);

        List<PackageRecord> result = new ArrayList<PackageRecord>();
        if (c != null) {
            while (c.moveToNext()) {
                PackageRecord app = fromCursor(context, c);
                if (app != null
                        && PackageHelper
                                .isMovableToSdCard(context, app)) {
                    result.add(app);
                }
            }
            c.close();
        }
        return result;
    }

    // Returns null for this app's own package and for emulator packages.
    private static PackageRecord fromCursor(Context context, Cursor c) {
        return fromCursor(context, c, new PackageRecord());
    }

    /**
     * Fills the caller's object so subclasses such as LocalGame can share this mapping. It returns
     * null before touching the object when the package is this app's own or an emulator package.
     */
    private static <R extends PackageRecord> R fromCursor(Context context, Cursor c, R app) {
        String pkgName = c.getString(c
                .getColumnIndex("PACKAGE_NAME"));
        if (context.getPackageName().equals(pkgName)
                || PackageHelper.isEmulatorPackage(pkgName)) {
            return null;
        }

        app.setPackageName(pkgName);
        app.setName(c.getString(c
                .getColumnIndex("NAME")));
        app.setFileSize(c.getLong(c
                .getColumnIndex("FILE_SIZE")));
        app.setVersionCode(c.getInt(c
                .getColumnIndex("VERSION_CODE")));
        app.setVersionName(c.getString(c
                .getColumnIndex("VERSION_NAME")));
        // Enum.valueOf throws if INSTALL_LOCATION is null or is not a StorageType name, so each
        // row must hold a value written by name() in insertApps or updateApps.
        app.setInstallLocation(StorageType.valueOf(c.getString(c
                .getColumnIndex("INSTALL_LOCATION"))));
        app.setCreatedDate(c.getLong(c.getColumnIndex("CREATED_DATE")));
        app.setFirstSpell(c.getString(c
                .getColumnIndex("FIRST_SPELL")));
        app.setUpgradableCount(c.getInt(c.getColumnIndex("UPGRADABLE_CNT")));
        app.setSignatures(c.getString(c
                .getColumnIndex("SIGNATURES_STR")));
        app.setAppType(c.getInt(c.getColumnIndex("APP_TYPE")));
        app.setInstallPath(c.getString(c
                .getColumnIndex("INSTALL_PATH")));
        app.setStartTime(c.getLong(c.getColumnIndex("START_TIME")));
        app.setDurationTime(c.getLong(c.getColumnIndex("DURATION_TIME")));

        // The archive columns are read through CursorReader with a default of 0. The columns above
        // are read by getColumnIndex directly.
        final int archiveLCnt = CursorReader.getInt(c, "ARCHIVE_CNT_L", 0);
        app.setLocalArchiveCount(archiveLCnt);
        final int archiveRCnt = CursorReader.getInt(c, "ARCHIVE_CNT_R", 0);
        app.setRemoteArchiveCount(archiveRCnt);
        final long updateTime = CursorReader.getLong(c, "ARCHIVE_UPDATE_TIME", 0L);
        app.setArchiveUpdateTime(updateTime);
        return app;
    }

    /**
     * Builds one delete operation per package name and applies them all as a single batch. An
     * empty list returns 0 before the provider is reached. Observers are notified only when the
     * batch reports a positive result.
     */
    public static int deleteApps(Context context, List<PackageRecord> apps) {
        int result = 0;
        if (apps.isEmpty()) {
            return result;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri uri = DatabaseProvider.getAppUri();
        for (PackageRecord app : apps) {
            ops.add(ContentProviderOperation
                    .newDelete(uri)
                    .withSelection("PACKAGE_NAME=?",
                            new String[] { app.getPackageName() }).build());
        }
        result = ContentHelper.applyBatch(context.getContentResolver(), uri, ops);
        if (result > 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Skips this app's own package and shortens long names in place, so the records passed in are
     * changed. APP_TYPE and the archive columns are not written, so new rows take whatever the
     * provider gives them.
     */
    public static void insertApps(Context context, List<PackageRecord> apps) {
        if (apps.size() == 0) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri uri = DatabaseProvider.getAppUri();
        for (PackageRecord app : apps) {
            if (PackageHelper.isOwnPackage(context, app.getPackageName())) {
                continue;
            }
            truncateFields(app);
            ContentValues cv = new ContentValues();
            cv.put("PACKAGE_NAME", app.getPackageName());
            cv.put("NAME", app.getName());
            cv.put("FILE_SIZE", app.getFileSize());
            cv.put("VERSION_CODE", app.getVersionCode());
            cv.put("VERSION_NAME", app.getVersionName());
            // A record with no install location throws here, and the whole batch is then never
            // applied.
            cv.put("INSTALL_LOCATION", app.getInstallLocation().name());
            cv.put("CREATED_DATE", app.getCreatedDate());
            cv.put("FIRST_SPELL", app.getFirstSpell());
            cv.put("UPGRADABLE_CNT", app.getUpgradableCount());
            cv.put("SIGNATURES_STR", app.getSignatures());
            cv.put("INSTALL_PATH", app.getInstallPath());
            cv.put("START_TIME", app.getStartTime());
            cv.put("DURATION_TIME", app.getDurationTime());

            ops.add(ContentProviderOperation
                    .newInsert(uri).withValues(cv).build());
        }

        // The batch is applied even if every record was skipped as the own package, which leaves
        // ops empty.
        int result = ContentHelper.applyBatch(context.getContentResolver(), uri, ops);
        if (result > 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(uri, null);
        }
    }

    /**
     * Writes the package's descriptive columns for rows that already exist. UPGRADABLE_CNT,
     * START_TIME, DURATION_TIME, APP_TYPE and the archive columns are not put, so an update keeps
     * those stored values. The method returns the batch result, and observers are notified only
     * when it is positive.
     */
    public static int updateApps(Context context, List<PackageRecord> apps) {
        int result = 0;
        if (apps.size() == 0) {
            return result;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri uri = DatabaseProvider.getAppUri();
        for (PackageRecord app : apps) {
            if (PackageHelper.isOwnPackage(context, app.getPackageName())) {
                continue;
            }
            truncateFields(app);
            ContentValues cv = new ContentValues();
            cv.put("PACKAGE_NAME", app.getPackageName());
            cv.put("NAME", app.getName());
            cv.put("FILE_SIZE", app.getFileSize());
            cv.put("VERSION_CODE", app.getVersionCode());
            cv.put("VERSION_NAME", app.getVersionName());
            cv.put("INSTALL_LOCATION", app.getInstallLocation().name());
            cv.put("CREATED_DATE", app.getCreatedDate());
            cv.put("FIRST_SPELL", app.getFirstSpell());
            cv.put("SIGNATURES_STR", app.getSignatures());
            cv.put("INSTALL_PATH", app.getInstallPath());
            ops.add(ContentProviderOperation.newUpdate(uri)
                    .withValues(cv)
                    .withSelection("PACKAGE_NAME=?",
                            new String[] { app.getPackageName() }).build());
        }

        result = ContentHelper.applyBatch(context.getContentResolver(), uri, ops);
        if (result > 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(uri, null);
        }
        return result;
    }

    /** Recounts one package's upgrades from its resources, as refreshUpgradable does. */
    public static void updateUpgradableCount(Context context, List<Resource> resources, String packageName) {
        refreshUpgradable(context, resources, packageName);
    }

    /**
     * Counts the resources with a higher version code than the stored row, with no ignored-version
     * check, and takes the largest network archive count. Example: stored version 10 and resources
     * with versions 9, 11 and 12 and archive counts 0, 2 and 5 give UPGRADABLE_CNT 2 and
     * ARCHIVE_CNT_R 5.
     */
    public static void refreshUpgradable(Context context,
                                         List<Resource> resources, String packageName) {
        // Empty resources, an empty package name, or a package findByPackage cannot return
        // (missing, own or emulator) end the method with no write.
        if (resources == null || resources.isEmpty() || TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageRecord app = findByPackage(context, packageName);
        if (app == null) {
            return;
        }
        int upgradableCnt = 0;
        int maxArchiveCount = 0;
        for (Resource resource : resources) {
            if (resource.getNetArchiveCount() > maxArchiveCount) {
                maxArchiveCount = resource.getNetArchiveCount();
            }
            if (app.getVersionCode() < resource.getVersionCode()) {
                upgradableCnt++;
            }
        }

        // The write is skipped only when the count is unchanged and no resource has archives. In
        // that case the stored ARCHIVE_CNT_R stays as it was.
        if (app.getUpgradableCount() != upgradableCnt || maxArchiveCount > 0) {
            ContentValues cv = new ContentValues();
            Uri uri = DatabaseProvider.getAppUri();
            cv.put("UPGRADABLE_CNT", upgradableCnt);
            cv.put("ARCHIVE_CNT_R", maxArchiveCount);
            ContentHelper.update(context, context.getContentResolver(), uri, cv, "PACKAGE_NAME=?",
                    new String[] { app.getPackageName() });
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(uri, null);
        }
    }
    
    
    /**
     * Recomputes UPGRADABLE_CNT and ARCHIVE_CNT_R for every listed app that has at least one
     * resource, in one batch. With flushNow it may then post an upgrade notification. Apps without
     * any resource get no operation, so their stored counts are left as they are.
     */
    public static void refreshUpgradable(Context context,
                                         List<Resource> resources, boolean flushNow) {

        if (null == resources || resources.isEmpty()) {
            return;
        }

        // Passing true reads ROM apps too. Own and emulator packages are already gone here because
        // fromCursor drops them.
        List<PackageRecord> localApps = getInstalledApps(context, true);
        int localAppCount = localApps.size();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri uri = DatabaseProvider.getAppUri();
        int result = 0;
        int realHavingNew = 0;
        List<String> havingNewPackage = new ArrayList<String>();
        // Groups the network resources by package name.
        Map<String, List<Resource>> netResources = new HashMap<String, List<Resource>>();
        for (Resource resource : resources) {
            String pkgName = resource.getPackageName();

            List<Resource> matchingResources = netResources.get(pkgName);
            if (null == matchingResources) {
                matchingResources = new ArrayList<Resource>();
                matchingResources.add(resource);
                netResources.put(pkgName, matchingResources);
            } else {
                matchingResources.add(resource);
            }
        }

        // Each local app looks up only its own package's group, so the work grows with apps plus
        // resources, not apps times resources.
        for (int i = 0; i < localAppCount; i++) {
            PackageRecord app = localApps.get(i);
            int newVersionCount = 0;
            int archiveCount = 0;
            String pkgName = app.getPackageName();
            List<Resource> matchingResources = netResources.get(pkgName);
            if (null != matchingResources && !matchingResources.isEmpty()) {
                for (Resource resource : matchingResources) {
                    if (resource.getNetArchiveCount() > archiveCount) {
                        archiveCount = resource.getNetArchiveCount();
                    }
                    // Unlike the single-package variant, versions the user ignored are not counted
                    // as new.
                    if (app.getPackageName().equals(resource.getPackageName())
                            && app.getVersionCode() < resource.getVersionCode()
                            && !AppInstallUtils.isVersionIgnored(context, pkgName,
                                    resource.getVersionCode())) {
                        newVersionCount++;
                    }
                }

                // newVersionCount is never negative, so an update is queued for every app that has
                // resources. A stored count therefore drops to 0 once nothing newer remains.
                if (newVersionCount >= 0 || archiveCount > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("UPGRADABLE_CNT", newVersionCount);
                    cv.put("ARCHIVE_CNT_R", archiveCount);
                    ops.add(ContentProviderOperation.newUpdate(uri)
                            .withValues(cv)
                            .withSelection("PACKAGE_NAME=?",
                                    new String[] { app.getPackageName() }).build());
                }
                // Only apps with at least one non-ignored newer version feed the notification
                // count and icon list.
                if (newVersionCount > 0) {
                    havingNewPackage.add(app.getPackageName());
                    realHavingNew++;
                }
            }
        }

        if (!ops.isEmpty()) {
            result = ContentHelper.applyBatch(context.getContentResolver(), uri, ops);
        }

        if (result > 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(uri, null);
        }

        // The notification needs a positive batch result, notifications enabled on the device, the
        // caller's flushNow and at least one app with a new version.
        if (result > 0 && DeviceUtil.isNotificationEnabled() && flushNow) {
            if (realHavingNew > 0) {
                List<DownloadInfo> downloadedFiles = DownloadDao.findUpgradable(context);
                // If DownloadDao.findUpgradable returns files, the notification says downloads are
                // ready and uses icons from the first files. Otherwise it uses icons of the first
                // packages with new versions.
                if (downloadedFiles != null && !downloadedFiles.isEmpty()) {
                    // At most three icons are loaded. Example: 5 downloaded files give 3 icons,
                    // while the count shown is still 5.
                    int len = (downloadedFiles.size() > 3 ? 3 : downloadedFiles.size());
                    Bitmap[] icons = new Bitmap[len];
                    for (int i = 0; i < len; i++) {
                        icons[i] = ImageLoadUtils.loadBitmap(context, downloadedFiles.get(i).packageName);
                    }
                    NotificationHelper.getInstance().showUpgradeFileReady(context, realHavingNew,
                            downloadedFiles.size(), icons);
                } else {
                    // Example: 5 packages with new versions and no downloads give icons for the
                    // first 3 packages and a count of 5.
                    final int iconSizeHint = 3;
                    int len = (havingNewPackage.size() > iconSizeHint ? iconSizeHint
                            : havingNewPackage.size());
                    Bitmap[] icons = new Bitmap[len];
                    for (int i = 0; i < len; i++) {
                        icons[i] = ImageLoadUtils.loadBitmap(context, havingNewPackage.get(i));
                    }
                    NotificationHelper.getInstance().showUpgradeNotice(context, realHavingNew, icons);
                }
            }
        }

        netResources.clear();
    }

    /**
     * Sets APP_TYPE on the matching row and returns the provider's update result. Observers are
     * notified even when no row matched.
     */
    public static int setAppType(Context context, String pkgName, int appType) {
        int result = 0;

        ContentValues cv = new ContentValues();
        cv.put("APP_TYPE", appType);
        Uri uri = DatabaseProvider.getAppUri();
        result = ContentHelper.update(context, context.getContentResolver(), uri, cv,
                "PACKAGE_NAME= ?", new String[] { pkgName });

        ContentResolver resolver = context.getContentResolver();
        resolver.notifyChange(DatabaseProvider.getAppUri(), null);
        return result;
    }

    /**
     * Returns rows with at least one local archive. It returns null, not an empty list, when the
     * query gives no cursor.
     */
    public static List<PackageRecord> getArchivedApps(Context context) {
        final Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, "ARCHIVE_CNT_L>0", null, null);
        if (c == null) {
            return null;
        }

        List<PackageRecord> list = new ArrayList<PackageRecord>();
        while (c.moveToNext()) {
            PackageRecord app = fromCursor(context, c);
            if (app != null) {
                list.add(app);
            }
        }
        c.close();
        return list;
    }

    public static List<PackageRecord> getUnarchivedTypeOneApps(Context context) {
        // SQL comparisons with NULL are never true, so the explicit IS NULL test is what keeps
        // rows that have no local archive count stored.
        String selection = "APP_TYPE=1 and (ARCHIVE_CNT_L<=0 or ARCHIVE_CNT_L is NULL)";
        Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, selection, null, null);
        if (c == null) {
            return null;
        }
        List<PackageRecord> list = new ArrayList<PackageRecord>();
        while (c.moveToNext()) {
            PackageRecord app = fromCursor(context, c);
            if (app != null) {
                list.add(app);
            }
        }
        c.close();
        return list;
    }

    /**
     * The timestamp is set only for a positive count, so setting 0 keeps the previous
     * ARCHIVE_UPDATE_TIME. Observers are told only when a row was updated.
     */
    public static void setArchiveCount(Context context, String pkgName, int archiveCnt) {
        ContentValues cv = new ContentValues();
        cv.put("ARCHIVE_CNT_L", archiveCnt);
        if (archiveCnt > 0) {
            cv.put("ARCHIVE_UPDATE_TIME", System.currentTimeMillis());
        }

        int ok = ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getAppUri(), 
                cv, "PACKAGE_NAME=?",  new String[] { pkgName });

        if (ok > 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(DatabaseProvider.getAppUri(), null);
        }
    }

    /**
     * Stores the usage times that getPlayingGames and getRecentlyStarted filter and sort by. No
     * notifyChange is sent, so observers only see the new values on their next query.
     */
    public static void setStartTimeAndDuration(Context context, String pkgName,
                                               long startTime, long durationTime) {
        ContentValues cv = new ContentValues();
        cv.put("START_TIME", startTime);
        cv.put("DURATION_TIME", durationTime);

        ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getAppUri(), cv,
                "PACKAGE_NAME=?", new String[] { pkgName });
    }

    // Cuts the name and version name down to at most 100 characters.
    private static void truncateFields(PackageRecord app) {
        // The record is changed in place, so callers that pass it on keep the shortened values.
        String val = app.getName();
        if (val != null && val.length() > 100) {
            app.setName(val.substring(0, 100));
        }
        
        val = app.getVersionName();
        if (val != null && val.length() > 100) {
            app.setVersionName(val.substring(0, 100));
        }
    }

    /**
     * Makes no direct change to the table. It only queues the package with AppUninstaller, and it
     * does nothing for this app's own package.
     */
    public static void clearUninstalled(Context context, String pkgName) {
        if (!PackageHelper.isOwnPackage(context, pkgName)) {
            AppUninstaller.enqueue(context, pkgName, false);
        }
    }

    /**
     * Acts only when the path is not empty and the file is still on disk. It then hands the path
     * to LocalAppStore.evictByPath.
     */
    public static void installIfExists(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            LocalAppStore.evictByPath(context, filePath);
        }
    }

    /**
     * Only the first completed download that DownloadDao returns for this package and archive
     * count is used. An empty result does nothing.
     */
    public static void installByArchive(Context context, String pkgName, long archiveCnt) {
        List<DownloadInfo> allCompleted = DownloadDao.findCompletedByPackage(context, pkgName, archiveCnt);
        if (!allCompleted.isEmpty()) {
            String filePath = allCompleted.get(0).filePath;
            installIfExists(context, filePath);
        }
    }
    
    // Updates the stored row, or inserts the app when no row was updated.
    public static void saveApp(Context context, PackageRecord app) {
        ContentValues cv = new ContentValues();
        // Truncation happens before the values are built, so both the update and the insert
        // fallback see the shortened strings.
        truncateFields(app);
        cv.put("PACKAGE_NAME", app.getPackageName());
        cv.put("VERSION_CODE", app.getVersionCode());
        cv.put("VERSION_NAME", app.getVersionName());
        cv.put("NAME", app.getName());
        cv.put("INSTALL_PATH", app.getInstallPath());
        final int archiveCount = app.getLocalArchiveCount();
        cv.put("ARCHIVE_CNT_L", archiveCount);
        // As in setArchiveCount, the update time moves only when the record carries a positive
        // local archive count.
        if (archiveCount > 0) {
            cv.put("ARCHIVE_UPDATE_TIME", System.currentTimeMillis());
        }

        int ok = ContentHelper.update(context, context.getContentResolver(), DatabaseProvider.getAppUri(), 
                cv, "PACKAGE_NAME=?", new String[] { app.getPackageName() });
        // A result of 0 or less is read as "no row yet", and the record then goes through
        // insertApps with its fuller column set. An own-package record is then dropped by
        // insertApps.
        if (ok <= 0) {
            List<PackageRecord> t = new ArrayList<PackageRecord>();
            t.add(app);
            insertApps(context, t);
        }
    }

    /**
     * Builds light TaskInfo entries for non-ROM APP_TYPE 1 rows, putting the package name into the
     * hash field. Rows are read directly rather than through fromCursor, so own and emulator
     * packages are not removed here.
     */
    public static List<TaskInfo> getNonRomTypeOneBriefs(Context context) {
        String selection = "INSTALL_LOCATION!=? and APP_TYPE=?";

        String[] selectionArgs = new String[] { StorageType.ROM.name(), "1" };
        Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, selection,
                selectionArgs, null);

        List<TaskInfo> list = new ArrayList<TaskInfo>();
        if (null != c) {
            while (c.moveToNext()) {
                TaskInfo task = new TaskInfo();
                task.setHash(c.getString(c
                        .getColumnIndex("PACKAGE_NAME")));
                task.setName(c.getString(c
                        .getColumnIndex("NAME")));
                task.setFileSize(c.getLong(c
                        .getColumnIndex("FILE_SIZE")));
                task.setInstallPath(c.getString(c
                        .getColumnIndex("INSTALL_PATH")));
                list.add(task);
            }

            c.close();
        }
        return list;
    }

    /**
     * Matches getNonRomTypeOneBriefs except that it selects APP_TYPE 0 rows. It returns an empty
     * list when the query gives no cursor.
     */
    public static List<TaskInfo> getNonRomTypeZeroBriefs(Context context) {
        String selection = "INSTALL_LOCATION!=? and APP_TYPE=?";

        String[] selectionArgs = new String[] { StorageType.ROM.name(), "0" };
        Cursor c = ContentHelper.query(context, context.getContentResolver(),
                DatabaseProvider.getAppUri(), null, selection,
                selectionArgs, null);

        List<TaskInfo> list = new ArrayList<TaskInfo>();
        if (null != c) {
            while (c.moveToNext()) {
                TaskInfo task = new TaskInfo();
                task.setHash(c.getString(c
                        .getColumnIndex("PACKAGE_NAME")));
                task.setName(c.getString(c
                        .getColumnIndex("NAME")));
                task.setFileSize(c.getLong(c
                        .getColumnIndex("FILE_SIZE")));
                task.setInstallPath(c.getString(c
                        .getColumnIndex("INSTALL_PATH")));
                list.add(task);
            }

            c.close();
        }
        return list;
    }

    /**
     * Queries the cloud-backup URI for phone-installed packages with their resource ids. The
     * selection is written straight into the SQL string with the enum name, not passed as an
     * argument. Each row becomes a Resource through ResourceStore.readResource.
     */
    public static List<Resource> getPhoneResources(Context context) {
        String selection = "app.INSTALL_LOCATION='" 
            + StorageType.PHONE.name() + "'";
        Cursor c = ContentHelper.query(context, context.getContentResolver(),
        DatabaseProvider.getCloudBackupAppUri(), 
        new String[] { "app.PACKAGE_NAME", "app.CREATED_DATE",
                "RESOURCE_ID", "RESOURCE_TYPE_ID" }, selection, null, null);
        List<Resource> resources = new ArrayList<Resource>();
        try {
            if (c.moveToFirst()) {
                do {
                    Resource resource = ResourceStore.readResource(c);
                    // Only emulator packages are removed here. This app's own package is not
                    // checked, unlike in fromCursor.
                    if (!PackageHelper.isEmulatorPackage(resource.getPackageName())) {
                        resources.add(resource);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        } 
        return resources;
    }

}
