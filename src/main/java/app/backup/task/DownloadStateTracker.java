/*
 * Keeps shared, in-memory static records of download tasks, finished and retained APK paths, known
 * installed version codes and upgradable packages, and derives each resource's DownloadState from
 * them. addTask, setStatus and setDownloadedSize fill and update the task maps, and removeTask
 * takes a task out when it ends. checkUpgrades loads version codes from installed packages and
 * reconciles the download-info table, while updateVersion and clearPaths drop paths again.
 * getDownloadState combines these records with the install status and the cached file, and can
 * rewrite a resource's download id through syncDownloadId. Most mutators then notify content URIs
 * so that observing lists reload.
 */
package app.backup.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.ApkTable;
import app.db.table.AppTable;
import app.db.table.DownloadInfoTable;
import app.download.DownloadExitHelper;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.download.model2.DownloadRecord;
import app.download.model2.DownloadTask;
import app.install.InstallManager;
import app.ui.FileUtil;
import app.ui.UiUtils;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared by every caller; tasks are matched through TaskKey equality,
 * which compares package name, resource type and resource id only.
 */
public class DownloadStateTracker {

    // 全局共通数据
    // 下载任务信息记录
    public static HashMap<Long, TaskKey> downloadTasks = new HashMap<>();
    /**
     * Holds the same TaskKey objects that addTask puts into downloadTasks, but only for tasks
     * whose info had a non-empty mimeType, so a status or size written through either map is seen
     * in both.
     */
    public static HashMap<Long, TaskKey> upgradeTasks = new HashMap<>();

    // 下载完成的路径
    public static HashSet<String> downloadedPaths = new HashSet<>();

    // 版本号信息
    public static HashMap<String, Long> versionCodes = new HashMap<>();

    // 记录可以升级的信息
    public static HashSet<String> upgradablePackages = new HashSet<>();

    // 暂时保留的路径
    public static HashSet<String> pendingPaths = new HashSet<>();

    public static boolean ready = false;

    // 同步下载任务ID
    public static TaskKey syncDownloadId(TaskKey key, ResourceTO resource) {
        //检查当前的downloadid是否有效
        final long oldDownloadId = resource.getDownloadId();
        TaskKey oldKey = null;
        // A download id of zero or less means the resource has no task, so the scan below runs.
        if (oldDownloadId > 0 && downloadTasks.get(oldDownloadId) != null) {
            oldKey = downloadTasks.get(oldDownloadId);
            if (key.equals(oldKey)) {
                return oldKey;
            }
        }
        // The scan is linear, and if several tracked keys are equal, HashMap iteration order
        // decides which one is used.
        for (Map.Entry<Long, TaskKey> item : downloadTasks.entrySet()) {
            TaskKey current = item.getValue();
            if (current.equals(key)) {
                resource.setDownloadId(item.getKey());
                key = current;
                break;
            }
        }
        return key;
    }

    // 获取"已下载/总大小"字符串
    public static String getProgressText(ResourceTO resource) {
        // Unlike getProgress, this does not scan, so it yields text only when the resource's
        // stored download id already points at an equal task.
        PackageTO pto = AppUtils.getSelectedPackage(resource);
        if (pto != null) {
            TaskKey key = new TaskKey();
            key.packageName = pto.getPackageName();
            key.resourceType = resource.getResourceType();
            key.resourceId = resource.getId();
            final long downloadId = resource.getDownloadId();
            if (downloadId > 0 && downloadTasks.get(downloadId) != null) {
                TaskKey oldKey = downloadTasks.get(downloadId);
                if (key.equals(oldKey)) {
                    return UiUtils.formatSizeOneDecimal(oldKey.downloadedSize)
                            + "/" + UiUtils.formatSizeOneDecimal(oldKey.totalSize);
                }
            }
        }
        // Also returned when no package is selected or the stored id belongs to another package or
        // resource.
        return "";
    }
    
    /**
     * Returns the fraction downloaded, e.g. 2,500,000 of 10,000,000 bytes gives 0.25; by float
     * division a totalSize of 0 gives NaN for 0 bytes and Infinity otherwise.
     */
    public static float getProgress(ResourceTO resource) {
        PackageTO pto = AppUtils.getSelectedPackage(resource);
        if (pto != null) {
            TaskKey key = new TaskKey();
            key.packageName = pto.getPackageName();
            key.resourceType = resource.getResourceType();
            key.resourceId = resource.getId();
            final long downloadId = resource.getDownloadId();
            if (downloadId > 0 && downloadTasks.get(downloadId) != null) {
                TaskKey oldKey = downloadTasks.get(downloadId);
                if (key.equals(oldKey)) {
                    return (float)oldKey.downloadedSize / oldKey.totalSize;
                }
            }
            // The fallback takes the id from the TaskKey's own downloadId field, which addTask
            // sets equal to its map key.
            for (Map.Entry<Long, TaskKey> item : downloadTasks.entrySet()) {
                TaskKey oldKey = item.getValue();
                if (oldKey.equals(key)) {
                    resource.setDownloadId(oldKey.downloadId);
                    return (float)oldKey.downloadedSize / oldKey.totalSize;
                }
            }
        }
        // Zero when no package is selected or no tracked task matches.
        return 0;
    }

    // 获取某个package的下载状态
    /** The state of a resource's package (the screens' name for getDownloadState). */
    public static DownloadState queryState(Context context, String url, Long resourceType,
            Long resourceId, Long downloadId, String pkg, String md5, long packageVersion,
            ResourceTO resource) {
        // The boxed Long arguments are unboxed here, so a null one throws NullPointerException.
        return getDownloadState(context, url, resourceType, resourceId, downloadId, pkg, md5,
                packageVersion, resource);
    }

    public static DownloadState getDownloadState(Context context, String url,
            long resourceType, long resourceId, long downloadId,
            String pkg, String md5, long packageVersion, ResourceTO resource) {
        // apkPath stays null when no cached file is found, which skips every path-based check
        // below.
        File file = FileUtil.getCachedFile(context, url, resourceType, resourceId, 
                downloadId, pkg, md5);
        String apkPath = null;
        if (file != null) {
            apkPath = file.getPath();
        }
        // The key carries no downloadId because equality ignores it; it only identifies the
        // package and resource.
        TaskKey key = new TaskKey();
        key.packageName = pkg;
        key.resourceType = resourceType;
        key.resourceId = resourceId;
        
        // 系统是否已安装
        boolean installed = AppUtils.isPackageInstalled(context, pkg);
        // 安装状态
        int installState = InstallManager.getInstallStatus(apkPath);
        // Both of these install statuses report INSTALLING and clear the resource's download id,
        // ahead of every other check.
        if (installState == 3) {
            // 尝试安装
            resource.setDownloadId(0);
            return DownloadState.INSTALLING;
        } else if (installState == 2) {
            // 尝试安装
            resource.setDownloadId(0);
            return DownloadState.INSTALLING;
        } else {
            if (!TextUtils.isEmpty(apkPath)) {
                // A recorded finished download wins over every task and version check:
                // UPGRADING_DOWNLOADED if the package is already installed, otherwise DOWNLOADED.
                if (downloadedPaths.contains(apkPath)) { // 下载后的路径
                    // 有下载过的路径说明有有效缓存
                    resource.setDownloadId(0);
                    if (installed) {
                        return DownloadState.UPGRADING_DOWNLOADED;
                    }
                    return DownloadState.DOWNLOADED;
                }
            }
            // An upgrade task reports a PAUSED, RETRY, DOWNLOADERROR or DELETED status as-is. Any
            // other status, or no entry in downloadTasks, gives the downloading states.
            if (upgradeTasks.containsValue(key)) {
                if (downloadTasks.containsValue(key)) {
                    TaskKey oldKey = syncDownloadId(key, resource);
                    // oldKey can be the local key if syncDownloadId finds no match, and then its
                    // status is the default 0.
                    DownloadState state = DownloadState.fromCode(oldKey.status);
                    if (state == DownloadState.PAUSED || state == DownloadState.RETRY || state == DownloadState.DOWNLOADERROR
                            || state == DownloadState.DELETED)
                        return state;
                }
                if (installed) {
                    return DownloadState.UPGRADING_DOWNLOADING;
                }
                return DownloadState.DOWNLOADING;
            } else {
                if (!TextUtils.isEmpty(apkPath)) {
                    // A retained path exists; e.g. with a stored version of 5, a package version
                    // of 7 and the app installed, the result is DOWNLOADED if the APK still
                    // exists, while a stored version of 7 gives INSTALLED.
                    if (pendingPaths.contains(apkPath)) {
                        // 含有暂时保留路径信息
                        long version = 0;
                        if (versionCodes.get(pkg) != null) {
                            version = versionCodes.get(pkg);
                        }
                        resource.setDownloadId(0);
                        if (versionCodes.get(pkg) != null && installed) {
                            if (version < packageVersion) {
                                // A deleted APK file removes its path from both sets, so later
                                // calls no longer treat it as cached.
                                if (file != null && !file.exists()) {
                                    // APK 文件被删除，设置回初始状态
                                    pendingPaths.remove(file.getPath());
                                    downloadedPaths.remove(file.getPath());
                                    return DownloadState.UNDOWNLOADED;
                                }
                                return DownloadState.DOWNLOADED;
                            } else {
                                return DownloadState.INSTALLED;
                            }
                        } else {
                            // Reached when no version code is stored or the package is not
                            // installed.
                            if (file != null && !file.exists()) {
                                // APK 文件被删除，设置回初始状态
                                pendingPaths.remove(file.getPath());
                                downloadedPaths.remove(file.getPath());
                                return DownloadState.UNDOWNLOADED;
                            }
                            if (installed) {
                                // Reached only when installed and no version code was stored
                                // before, so version is 0; the map is read again after
                                // onPackageInstalled, while version keeps that earlier value.
                                AppUtils.onPackageInstalled(context, pkg);
                                if (versionCodes.get(pkg) == null) {
                                    // 没有该应用的版本号信息
                                    return DownloadState.DOWNLOADED;
                                } else {
                                    // 比较已安装版本与包版本
                                    if (version < packageVersion) {
                                        if (file != null && !file.exists()) {
                                            // APK 文件被删除，设置回初始状态
                                            pendingPaths.remove(file.getPath());
                                            downloadedPaths.remove(file.getPath());
                                            return DownloadState.UNDOWNLOADED;
                                        }
                                        return DownloadState.DOWNLOADED;
                                    } else {
                                        return DownloadState.INSTALLED;
                                    }
                                }
                            }
                            return DownloadState.DOWNLOADED;
                        }
                    }
                }
                // Returns only when a version code is known; without one this falls through to the
                // checks below.
                if (installed && upgradablePackages.contains(pkg)) {
                    resource.setDownloadId(0);
                    if (versionCodes.get(pkg) != null) {
                        if (versionCodes.get(pkg) < packageVersion) {
                            return DownloadState.UPGRADABLE;
                        } else {
                            return DownloadState.INSTALLED;
                        }
                    }
                }
                // Reaching this means the package is installed but not yet listed as upgradable;
                // e.g. a stored version of 10 against a package version of 12 adds it to
                // upgradablePackages and returns UPGRADABLE, while 12 returns INSTALLED.
                if (versionCodes.get(pkg) != null && installed) {
                    // 检查已安装的版本是否可以升级
                    resource.setDownloadId(0);
                    if (versionCodes.get(pkg) != null) {
                        if (versionCodes.get(pkg) < packageVersion) {
                            // 记录可以升级的包
                            upgradablePackages.add(pkg);
                            return DownloadState.UPGRADABLE;
                        } else {
                            return DownloadState.INSTALLED;
                        }
                    }
                }
                // 没有缓存，从下载任务列表里检查状态
                if (downloadTasks.containsValue(key)) {
                    // For a plain task, any status except these four counts as DOWNLOADING.
                    TaskKey oldKey = syncDownloadId(key, resource);
                    DownloadState state = DownloadState.fromCode(oldKey.status);
                    if (state == DownloadState.PAUSED || state == DownloadState.RETRY 
                            || state == DownloadState.DOWNLOADERROR || state == DownloadState.DELETED)
                        return state;
                    return DownloadState.DOWNLOADING;
                }
                // Nothing matched, so any stale download id on the resource is cleared.
                resource.setDownloadId(0);
                return DownloadState.UNDOWNLOADED;
            }
        }
    }
    
    // 检查更新
    public static void checkUpgrades(Context context) {
        // The queried list is cast through a raw ArrayList. Each entry's key is used as the
        // package name and its lastModified as the installed version code, and a state above 0
        // marks it upgradable.
        ArrayList<DownloadTask> updates = (ArrayList<DownloadTask>) (ArrayList) AppUtils.queryAllPackages(context, true);
        for (DownloadTask pack : updates) {
            versionCodes.put(pack.key, pack.lastModified);
            if (pack.state > 0) {
                upgradablePackages.add(pack.key);
            }
            // 同步检查Upgrade的DB状态
            String packageName = pack.key;
            // Only the first download-info row for the package is read.
            Cursor mCursor = ContentHelper.query(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, 
                    null, "PACKAGE_NAME=?", new String[]{packageName}, null);
            DownloadInfo upgradeInfo = null;
            try {
                if (mCursor != null && mCursor.getCount() > 0) {
                    mCursor.moveToFirst();
                    // A read error is printed and leaves upgradeInfo null, so this package is
                    // skipped.
                    upgradeInfo = DownloadDao.readTask(context, mCursor);                                      
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            if (upgradeInfo != null) {
                // 记录的版本不高于已安装版本时删除
                if (upgradeInfo.versionCode <= pack.lastModified) {
                    // Drops rows whose version is not above the installed one, e.g. a stored 20
                    // against an installed 20, and skips the package.
                    DownloadDao.deleteById(context, upgradeInfo.downloadId);
                    continue;
                }
                // Only rows not yet marked are handled: the package name becomes the mimeType and
                // is written to UPGRADE_PACKAGE_NAME. addTask then files the task under
                // upgradeTasks because mimeType is now non-empty.
                if (TextUtils.isEmpty(upgradeInfo.mimeType)) {
                    upgradeInfo.mimeType = pack.key;
                    ContentValues values = new ContentValues();
                    values.put("UPGRADE_PACKAGE_NAME", upgradeInfo.mimeType);
                    ContentHelper.update(context, context.getContentResolver(),
                            DownloadInfoTable.CONTENT_URI, values,
                            "_id=?",
                            new String[]{String.valueOf(upgradeInfo.downloadId)});
                    // 需要升级
                    addTask(context, upgradeInfo);
                }
            }
        }
    }

    // 重置路径
    public static void clearPaths(Context context, String... paths) {
        // With no paths given, nothing is removed but the notifications are still sent.
        for (String path : paths) {
            pendingPaths.remove(path);
            downloadedPaths.remove(path);
        }
        ContentResolver cr = context.getContentResolver();
        cr.notifyChange(AppUtils.mgmtListStatusUri(), null);
        cr.notifyChange(AppTable.CONTENT_URI, null);
        DownloadExitHelper.showDownloadLoading(context);
    }
    
    // 删除任务
    public static void removeTask(Context context, DownloadRecord record, boolean success, 
            long resourceId, long resourceType) {
        
        // 检查是否需要从下载管理中删除
        pendingPaths.add(record.title);
        // A resourceId of zero or less leaves the task maps untouched, but the path is still
        // retained.
        if (resourceId > 0) {
            TaskKey destKey = new TaskKey();
            destKey.resourceType = resourceType;
            destKey.resourceId = resourceId;
            destKey.packageName = record.packageName;
            // Removing from the map during iteration is followed at once by break, which avoids a
            // ConcurrentModificationException from continuing the loop.
            for (Map.Entry<Long, TaskKey> item : downloadTasks.entrySet()) {
                TaskKey key = item.getValue();
                if (key.equals(destKey)) {
                    long downloadId = key.downloadId;
                    downloadTasks.remove(downloadId);
                    if (upgradeTasks.containsKey(downloadId)) {
                        upgradeTasks.remove(downloadId);
                    }
                    break;
                }
            }
        }
        // On success the path ends up in both sets, so getDownloadState then reports DOWNLOADED or
        // UPGRADING_DOWNLOADED.
        if (success) {
            downloadedPaths.add(record.title);
        }
        ContentResolver cr = context.getContentResolver();
        cr.notifyChange(AppUtils.mgmtListStatusUri(), null);
        cr.notifyChange(ApkTable.CONTENT_URI, null);
        cr.notifyChange(AppUtils.downloadingCountUri(), null);
        // The app table is notified only for a successful download.
        if (success) {
            cr.notifyChange(AppTable.CONTENT_URI, null);
        }
        DownloadExitHelper.showDownloadLoading(context);
    }
    
    // 更新版本
    public static void updateVersion(Context context, String packageName, long version, List<String> paths) {
        // The version is stored even when paths is empty; then no rows change, but the
        // notifications still go out.
        versionCodes.put(packageName, version);
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                ContentValues values = new ContentValues();
                String[] args = new String[] { packageName, String.valueOf(version) };
                values.put("UPGRADE_PACKAGE_NAME", "");
                // Clears the upgrade mark on this package's rows whose version is at most the new
                // one. The statement is the same for every non-empty path.
                ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, 
                        values, "PACKAGE_NAME = ? and VERSION_CODE <= ?", args);
                // Only downloadedPaths is cleared; a path kept in pendingPaths stays there.
                downloadedPaths.remove(path);
            }        
        }
        ContentResolver cr = context.getContentResolver();
        cr.notifyChange(AppUtils.mgmtListStatusUri(), null);
        cr.notifyChange(AppTable.CONTENT_URI, null);
        cr.notifyChange(ApkTable.CONTENT_URI, null);
    }
    
    // 新增下载任务
    public static void addTask(Context context, DownloadInfo info) {
        // A null info is ignored and sends no notifications.
        if (info != null) {
            ContentResolver cr = context.getContentResolver();
            TaskKey key = new TaskKey();
            key.resourceType = info.resourceId.getResTypeId();
            key.resourceId = info.resourceId.getId();
            key.packageName = info.packageName;
            key.downloadId = info.downloadId;
            key.status = info.status;
            key.totalSize = info.getSize();
            key.downloadedSize = info.getOffset();
            // Keyed by download id, so adding the same id again replaces the earlier entry.
            downloadTasks.put(key.downloadId, key);
            // A non-empty mimeType marks an upgrade, and the same TaskKey object goes into both
            // maps.
            if (!TextUtils.isEmpty(info.mimeType)) {
                upgradeTasks.put(key.downloadId, key);
            }
            cr.notifyChange(AppUtils.mgmtListStatusUri(), null);
            cr.notifyChange(AppTable.CONTENT_URI, null);
            cr.notifyChange(AppUtils.downloadingCountUri(), null);
        }
    }
    
    /**
     * Ids that are not tracked are ignored; progress is read later by getProgress and
     * getProgressText.
     */
    public static void setDownloadedSize(long downloadId, long size) {
        if (downloadTasks.containsKey(downloadId)) {
            downloadTasks.get(downloadId).downloadedSize = size;
        }
        if (upgradeTasks.containsKey(downloadId)) {
            upgradeTasks.get(downloadId).downloadedSize = size;
        }
    }
    
    /**
     * Stores the raw status code that getDownloadState converts with DownloadState.fromCode.
     */
    public static void setStatus(long downloadId, int status) {
        if (upgradeTasks.containsKey(downloadId)) {
            upgradeTasks.get(downloadId).status = status;
        }
        if (downloadTasks.containsKey(downloadId)) {
            downloadTasks.get(downloadId).status = status;
        }
    }
    
    /**
     * Identity is package name, resource type and resource id; downloadId, status and sizes are
     * mutable progress fields that equality ignores.
     */
    public static class TaskKey {
        public long resourceType;
        public long resourceId;
        public String packageName;
        public long downloadId;
        public int status;
        public long totalSize;
        public long downloadedSize;
        
        public TaskKey() {}
        
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof TaskKey)) {
                return false;
            }
            // Equality compares the text built by toString, e.g. "com.example_3_42", so a null
            // package name equals another null one as the text "null".
            return this.toString().equals(o.toString());
        }
        
        @Override
        public String toString() {
            // Changing this format changes which keys count as equal.
            return packageName + "_" + resourceType + "_" + resourceId;
        }
    }
}
