/*
 * Static helpers around PackageManager for installed apps: they build PackageRecord and LiteApp
 * models, query labels, versions, permissions and install location, open an app or its settings
 * page, and react when a package appears or is gone. Two static fields are shared. installedApps
 * is set from outside through setInstalledApps and is read only by forgetPackage to find a label.
 * appManager is created lazily by forgetPackage. launchApp falls back to forgetPackage when its
 * target is no longer installed, and removeAppData records a present package in the stores, syncs
 * its resources and may delete its downloaded APK files.
 */
package com.obmelin.mgmt.apps;

import app.backup.task.ResourceUtil;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.dao.MountDao;
import com.obmelin.data.enums.StorageType;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ObjectLoader;
import app.database.ContentHelper;
import com.obmelin.mgmt.domain.LiteApp;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.download.DownloadStatus;
import com.obmelin.mgmt.download.TaskStoreImpl;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.NotificationHelper;
import com.obmelin.util.PinyinUtil;
import com.obmelin.util.TaskRunner;
import com.dorrevik.accountshare.core.Md5Util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PackageHelper {

    /**
     * Stays null until setInstalledApps runs; until then forgetPackage uses an empty label.
     */
    private static List<PackageRecord> installedApps;


    /**
     * Created on first use in forgetPackage, with the context passed to that call, and reused
     * afterwards.
     */
    private static DownloadStatus appManager;

    public static void setInstalledApps(List<PackageRecord> installedApps) {
        PackageHelper.installedApps = installedApps;
    }


    public static void launchApp(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher entry or is
            // absent, so setAction throws and control reaches the fallback; a package that is
            // installed but has no launcher entry ends with nothing shown.
            Intent appLaunch = pm.getLaunchIntentForPackage(packageName);
            appLaunch.setAction(Intent.ACTION_MAIN);
            appLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
            appLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appLaunch);
        } catch (Exception e) {
            try {
                // getInstalledPackageInfo returns null for a missing package, so the toast and
                // forgetPackage run once it is gone.
                if (getInstalledPackageInfo(context, packageName) == null
                        && DiguaApp.getInstance() != null) {
                    // Posted through runOnUiThread so the toast can be shown whichever thread
                    // launchApp runs on.
                    DiguaApp.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,
                                    context.getString(R.string.application_has_uninstalled),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    forgetPackage(context, packageName);
                }
            } catch (Exception ignore) {

            }
        }
    }


    public static void openAppSettings(String pkg) {
        if (pkg != null) {
            // The package: URI selects the app's details page; NEW_TASK is needed because the
            // activity is started from the application context, not from an activity.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + pkg);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DiguaApp.getInstance().startActivity(intent);
        }
    }

    /**
     * Works on a package that is installed: it stores a fresh record, asks the server for upgrade
     * info, refreshes filters and installed state, and may delete matching downloaded APKs. If the
     * package isn't installed, getPackageInfo throws first and none of the later steps run.
     */
    public static void removeAppData(final Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo pi = packageManager.getPackageInfo(packageName, flags);
            PackageRecord app = buildAppInfo(context, packageManager, pi);
            // The value ArchiveDao.countByPackageName returns for this package goes into iconUrl,
            // replacing the pinyin that buildAppInfo put there.
            app.setIconUrl(ArchiveDao.countByPackageName(context, packageName));
            InstalledAppDao.saveApp(context, app);
            if (!TextUtils.isEmpty(packageName)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("packageName", packageName);
                ObjectLoader<Object> loader = new ObjectLoader<Object>(context,
                        ApiRequests.getUpgradeInfoUrl(), map, Object.class);
                loader.loadData();
            }
            List<String> filters = new ArrayList<String>();
            filters.add(packageName);
            ResourceSyncUtil.fetchPackageFilters(context, false, filters);
            // Paths and local tasks are looked up by the installed versionCode, so only downloads
            // of exactly this version are marked installed and considered for deletion.
            List<String> allTargetPaths =
                    DownloadDao.findPathsByPackage(context, packageName, app.getVersionCode());
            ResourceStatus.markInstalled(context, packageName, app.getVersionCode(),
                    allTargetPaths);
            final List<TaskInfo> tasks =
                    LocalAppStore.queryByPackageAndVersion(context, packageName,
                            app.getVersionCode());
            // Deletion runs on TaskRunner. Each task's file path is held in its packageName field;
            // empty paths are skipped, and a file that is missing or that deleteIfUnused refuses
            // is left with its records intact.
            if (DeviceUtil.shouldDeleteApks()) {
                TaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (TaskInfo task : tasks) {
                            if (TextUtils.isEmpty(task.getPackageName())) {
                                continue;
                            }
                            File file = new File(task.getPackageName());
                            ApkFileManager.markUnused(task.getPackageName());
                            if (!file.exists() || !ApkFileManager.deleteIfUnused(file)) {
                                continue;
                            }
                            // The local, download and status records are dropped, and a toast is
                            // posted to the main handler, only after the file itself is gone.
                            LocalAppStore.deleteByPath(context, task.getPackageName());
                            DownloadDao.deleteByPath(context, task.getPackageName());
                            ResourceStatus.removeDownloaded(context,
                                    new String[] {task.getPackageName()});
                            if (DiguaApp.getInstance() != null) {
                                DiguaApp.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(
                                                context,
                                                context.getString(R.string.tip_apk_deleted,
                                                        task.getAppName()), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }
                        }
                        // The APK list is notified once after the loop, even when nothing was
                        // deleted.
                        context.getContentResolver().notifyChange(DatabaseProvider.getApkUri(), null);

                    }
                });
            }
            ResourceSyncUtil.updateResourceForPackage(context, packageName);
            filters = new ArrayList<String>();
            filters.add(packageName);
            ResourceSyncUtil.fetchPackageFilters(context, false, filters);
            DiguaApp diguaApp = DiguaApp.getInstance();
            if (diguaApp != null) {
                ResourceUtil.onPackageAdded(diguaApp, packageName);
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the traces of a package: its task key, the app-list notification, its mount entry and
     * its installed status. A null packageName throws at the equals call once installedApps holds
     * entries.
     */
    public static void forgetPackage(Context context, String packageName) {
        if (appManager == null) {
            appManager = new TaskStoreImpl(context);
        }
        String label = "";
        if (installedApps != null) {
            for (PackageRecord installedApp : installedApps) {
                if (packageName.equals(installedApp.getPackageName())) {
                    label = installedApp.getLabel();
                    break;
                }
            }
        }
        // The key is the hash of the label found for the package in installedApps; with no match,
        // or with no list, the empty label's hash is used.
        appManager.forgetKey(label.hashCode());
        Uri appUri = DatabaseProvider.getAppUri();
        String where = "PACKAGE_NAME=?";
        String[] args = {packageName};
        // Observers of the app URI are notified only when a row with this PACKAGE_NAME exists.
        if (ContentHelper.countRows(context, context.getContentResolver(), appUri, where, args) > 0) {
            context.getContentResolver().notifyChange(appUri, null);
        }
        MountDao.removePackage(context, packageName);
        ResourceStatus.removeInstalled(context, packageName);
    }


    /**
     * Builds a PackageRecord from PackageInfo that was already fetched. Several setters take
     * values unlike their names: versionName goes into description, the APK path into title, the
     * label's pinyin into iconUrl and the signature digest into changelog.
     */
    public static PackageRecord buildAppInfo(Context context, PackageManager pm, PackageInfo pi) {
        PackageRecord app = new PackageRecord();
        String packageName = pi.packageName;
        String versionName = pi.versionName;
        int versionCode = pi.versionCode;
        String appPath = pi.applicationInfo.sourceDir;
        String label = pi.applicationInfo.loadLabel(pm).toString();
        StorageType storageType = getInstallSource(context, packageName);
        Signature[] signatures = pi.signatures;
        app.setPackageName(packageName);
        app.setLabel(label);
        app.setVersionCode(versionCode);
        app.setDescription(versionName);
        app.setTitle(appPath);
        // System apps are always ROM; the others take their type from getInstallSource, which
        // queries PackageManager again.
        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            app.setResourceType(storageType);
        } else {
            app.setResourceType(StorageType.ROM);
        }
        // Size and date come from the APK file itself; java.io.File returns 0 for both when the
        // file can't be read.
        File file = new File(appPath);
        long lastModified = file.lastModified();
        long fileSize = file.length();
        app.setFileSize(fileSize);
        app.setCreatedDate(lastModified);
        String pinyin = PinyinUtil.toPinyin(label);
        app.setIconUrl(pinyin);
        // Only the first signature is used, and only when pi was fetched with GET_SIGNATURES. Its
        // character string is hashed with Md5Util unless it is empty, in which case the empty
        // string is stored; with no signatures, changelog stays unset.
        if (signatures != null && signatures.length > 0) {
            String md5_source = signatures[0].toCharsString();
            String md5 = md5_source;
            if (!TextUtils.isEmpty(md5_source)) {
                md5 = Md5Util.md5(md5_source, true);
            }
            app.setChangelog(md5);
        }
        return app;
    }

    /**
     * Returns null when the package isn't installed.
     */
    public static final PackageRecord getAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageRecord app = null;
        try {
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo pi = pm.getPackageInfo(packageName, flags);
            app = buildAppInfo(context, pm, pi);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app;

    }

    /**
     * Returns null when the package isn't installed.
     */
    public static final String getAppLabel(Context context, String packageName) {
        String label = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            label = pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Pre-Froyo devices and any failed lookup give PHONE_UNKNOW, system apps give ROM, and
     * otherwise the APK path decides.
     */
    public static StorageType getInstallSource(Context context, String packageName) {
        StorageType storageType;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            storageType = StorageType.PHONE_UNKNOW;
        } else {
            PackageManager packagemanager = context.getPackageManager();
            try {
                PackageInfo packageinfo = packagemanager.getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    storageType = StorageType.ROM;
                } else {
                    String appPath = packageinfo.applicationInfo.sourceDir;
                    // These are prefix matches, so /data/app-private/x.apk also counts as PHONE;
                    // any path outside both prefixes, such as one under /mnt, is SDCARD.
                    if (appPath.startsWith("/data/app")) {
                        storageType = StorageType.PHONE;
                    } else if (appPath.startsWith("/system/app")) {
                        storageType = StorageType.ROM;
                    } else {
                        storageType = StorageType.SDCARD;
                    }
                }
            } catch (Exception ex) {
                storageType = StorageType.PHONE_UNKNOW;
            }
        }
        return storageType;
    }

    /**
     * Never returns null: a package that isn't installed, or one that declares no permissions,
     * gives an empty list.
     */
    public static final ArrayList<String> getRequestedPermissions(Context context,
            String packageName) {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> list = new ArrayList<String>();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                for (int i = 0; i < requestedPermissions.length; i++) {
                    list.add(requestedPermissions[i]);
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True only on Froyo or later, for an app that isn't already on external storage, isn't a
     * system app, isn't forward-locked and declares preferExternal or auto as its install
     * location. internalOnly or an unspecified location gives false.
     */
    public static final boolean isMovableToSdCard(Context context, PackageRecord app) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                return result;
            }

            ApplicationInfo infoMovable = null;
            ApplicationInfo infoUnmovable = null;
            PackageInfo pInfo = null;
            PackageManager pm = context.getPackageManager();
            String packageName = app.getPackageName();
            try {
                infoMovable = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                infoUnmovable = pm.getApplicationInfo(packageName, 0);
                pInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (NameNotFoundException e) {
            }
            // A package that is visible only with GET_UNINSTALLED_PACKAGES counts as movable. If
            // neither lookup finds the package, infoMovable is null, the flag read throws, and the
            // outer catch returns false.
            boolean maybeG1 = infoUnmovable == null && infoMovable != null;
            if (maybeG1) {
                result = true;
            } else if ((infoMovable.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // FLAG_FORWARD_LOCK and the install-location constants are read by reflection;
                    // if a field is absent, getField throws and the result is false.
                    Field f_flag_forward_lock = ApplicationInfo.class.getField("FLAG_FORWARD_LOCK");
                    if (f_flag_forward_lock != null) {
                        int flag_forward_lock = f_flag_forward_lock.getInt(null);

                        if (((flag_forward_lock & infoMovable.flags) == 0)
                                && (infoMovable.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                                && (pInfo != null)) {
                            Field f_install_location_auto =
                                    PackageInfo.class.getField("INSTALL_LOCATION_AUTO");
                            int installLocationAuto = f_install_location_auto.getInt(null);
                            Field f_install_location_prefer_external =
                                    PackageInfo.class.getField("INSTALL_LOCATION_PREFER_EXTERNAL");
                            int installLocationPrefExternal = f_install_location_prefer_external
                                    .getInt(null);
                            Field f_install_location_unspecified =
                                    PackageInfo.class.getField("INSTALL_LOCATION_UNSPECIFIED");
                            f_install_location_unspecified.getInt(null);
                            // installLocation is an instance field, so it is read from pInfo,
                            // while the constants are static and read with null.
                            Field f_installLocation = PackageInfo.class.getField("installLocation");
                            int installLocation = f_installLocation.getInt(pInfo);
                            if (installLocation == installLocationPrefExternal
                                    || installLocation == installLocationAuto) {
                                result = true;
                            }
                        }

                    }
                } else {
                    result = true;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /** Installed and not part of the system image: the apps the PC suite lists. */
    public static boolean isListablePackage(Context context, String packageName) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null name or any failed lookup gives false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean b = false;
        if (packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                b = pm.getPackageInfo(packageName, 0) != null;
            } catch (Exception e) {
            }
        }
        return b;
    }

    public static boolean isOwnPackage(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName)
                && (packageName.equals(context.getPackageName()));
    }


    /**
     * Returns null for a null or uninstalled package, the same results as getInstalledPackageInfo.
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (NameNotFoundException e) {
            }
        }
        return packageInfo;
    }


    /** The installed package's info, or null when it isn't installed. */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Gives 0 for a null or missing package, which callers can't tell apart from an installed app
     * whose versionCode is 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (NameNotFoundException e) {

            }
        }
        return versionCode;
    }

    /**
     * The notification clear runs only when the device check asks for it and a stored name exists
     * for the package; clearUninstalled runs in every case.
     */
    public static void clearCaches(Context context, String packageName) {
        if (DeviceUtil.shouldClearNotifications()
                && InstalledAppDao.getAppName(context, packageName) != null) {
            NotificationHelper.getInstance();
            NotificationHelper.clearReservedTwo();
        }
        InstalledAppDao.clearUninstalled(context, packageName);
    }

    /**
     * Exact, case-sensitive match against five fixed package names; null or empty gives false.
     */
    public static boolean isEmulatorPackage(String pkg) {
        return !TextUtils.isEmpty(pkg)
                && ("com.dorrevik.emulator.arcade".equals(pkg)
                || "com.dorrevik.emulator.fc".equals(pkg)
                || "com.fastemulator.gba".equals(pkg)
                || "com.dsemu.drastic".equals(pkg)
                || "com.dsemu.drasticcn".equals(pkg));
    }

    /**
     * Returns one LiteApp per installed name, in argument order. A missing package leaves
     * packageInfo null, so reading versionCode throws and the outer catch skips that name. No
     * names gives an empty list.
     */
    public static List<LiteApp> getLiteApps(Context context, String... packageNames) {
        PackageManager pm = context.getPackageManager();
        List<LiteApp> apps = new ArrayList<LiteApp>();
        for (String packageName : packageNames) {
            PackageInfo packageInfo = null;
            try {
                try {
                    packageInfo = pm.getPackageInfo(packageName, 0);
                } catch (NameNotFoundException e) {

                }
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                LiteApp app = new LiteApp();
                app.setName(appName);
                app.setPackageName(packageName);
                app.setVersionCode(versionCode);
                app.setVersionName(versionName);
                apps.add(app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return apps;
    }

}
