/*
 * Acts as one process-wide front door to two collaborators: a manager of download tasks and a
 * manager of installed packages, both fetched on the first getInstance call. Most methods forward
 * straight to one of them. A few combine both: getManagedItem prefers the task record,
 * getItemStatus prefers the package status, and upgradeApk queues a download before handing the
 * package side an extended-info record. The collaborators sit in static fields shared by the
 * class. destroy clears the singleton and tears them down, and a later getInstance builds fresh
 * ones.
 */
package com.obmelin.download;

import android.content.Context;
import android.os.Bundle;

import com.obmelin.constants.Constant;
import com.obmelin.util.LOG;

import java.util.List;

public class DiguaManager implements Constant {

    /**
     * Null until the first getInstance call, and again after destroy.
     */
    private static DiguaManager instance;

    /**
     * Static but assigned in the constructor, so each construction (first use, or first use after
     * destroy) replaces both references.
     */
    private static ApkManager apkManager;
    private static TaskManager taskManager;

    private DiguaManager(Context context) {
        apkManager = ApkManager.getInstance(context);
        taskManager = TaskManager.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls create a single instance. Once it exists, the context
     * argument of later calls is ignored.
     */
    public static synchronized DiguaManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiguaManager(context);
        }
        return instance;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public void addDownloading(Long gameType, Long gameId, String gamename,
            String gameicon, Long packageId, String packagename, List<String> urls,
            List<String> downUrls, long filesize, String versionname,
            int versionCode, boolean startImmediatly) {

        // With no download URLs nothing is queued and no error is reported. A null urls list is
        // still passed through, unlike in upgradeApk.
        if (downUrls == null || downUrls.size() == 0) {
            return;
        }

        // The log tag joins type, game and package ids. For example, 3, 42 and 7 give "3_42_7".
        LOG.time("", String.format("DiguaMgr.addDownloading %d_%d_%d", gameType, gameId, packageId));

        // last argument 0: plain download (1 marks an upgrade)
        taskManager.addDownloading(gameType, gameId, gamename, gameicon,
                packageId, packagename, urls, downUrls, filesize,
                versionname, versionCode, startImmediatly, 0);
    }

    public void removeDownloading(String... downloadkeys) {
        taskManager.removeTask(downloadkeys);
    }

    public void resumeDownloading(String... downloadkeys) {
        // Resume goes key by key, while remove and pause hand the whole array over in one call.
        for (String downloadkey : downloadkeys) {
            taskManager.resumeTask(downloadkey);
        }
    }

    public void pauseDownloading(String... downloadkeys) {
        taskManager.pauseTask(downloadkeys);
    }

    public void pauseAllDownloading() {
        taskManager.pauseAllTask();
    }

    public int getDownloadingCnt() {
        return taskManager.getDownloadingCnt();
    }

    public List<ManagedItemGroup> getDownloadingManagedItems(SortType sort) {
        return taskManager.getDownloadingManagedItems(sort);
    }

    public List<ManagedItemGroup> getDownloadedManagedItems(SortType sort) {
        return taskManager.getDownloadedManagedItems(sort);
    }

    public List<ManagedItemGroup> getInstalledManagedItems(SortType sort) {
        return apkManager.getInstalledManagedItems(sort);
    }

    public ManagedItem getInstalledManagedItem(String packagename) {
        return apkManager.getInstalledApk(packagename);
    }

    public List<ManagedItem> getUpgradableManagedItems(SortType sort) {
        return apkManager.getUpgradableManagedItems(sort);
    }

    public Long getTaskCurrentDownLength(Long gameType, Long gameId) {
        return taskManager.getTaskCurrentDownLength(gameType, gameId);
    }

    public void removeDownloaded(String... downloadkeys) {
        taskManager.removeDownloaded(downloadkeys);
    }

    public void installApk(String... packagenames) {
        apkManager.installApk(packagenames);
    }

    public void uninstallApk(String... packagenames) {
        apkManager.uninstallApk(packagenames);
    }

    public void startApk(String packagename) {
        apkManager.startApk(packagename);
    }

    public void upgradeApk(final String packagename, Long gameType, Long gameId,
            String gamename, String icon, Long packageId,
            List<String> urls, List<String> downUrls, long filesize,
            final String versionname, int versionCode) {

        // Both lists must be non-empty, because the first entry of urls is read for the extended
        // info below.
        if (urls == null || urls.size() == 0 || downUrls == null
                || downUrls.size() == 0) {
            return;
        }

        LOG.dev("", "upgradeApk,gameName="+gamename);
        ManagedItemExtInfo extInfo = new ManagedItemExtInfo(gameType, gameId, 
                gamename, icon, packageId, packagename, urls.get(0), filesize);

        // Start time for the elapsed-time log entry written right after the task is queued.
        long s = System.currentTimeMillis();
        // last argument 1: upgrade download
        taskManager.addDownloading(gameType, gameId, gamename, icon, packageId,
                packagename, urls, downUrls, filesize, versionname,
                versionCode, true, 1);
        LOG.time("", "addDownloading=", s);
        // The package side is told about the upgrade only after the download task has been queued.
        apkManager.upgradeApk(packagename, extInfo);

    }

    public ManagedItem getManagedItem(String packagename, Long gameType,
            Long gameId) {

        // A task record for this game wins. The package lookup runs only when no task is found.
        ManagedItem item = taskManager.getManagedItem(gameType, gameId);
        if (item != null) {
            return item;
        }
        return apkManager.getManagedItem(packagename);
    }

    public ManagedItemStatus getItemStatus(String packagename, Long gameType,
            Long game_id) {

        // Both sides are always queried, and a non-null package status wins over any task status.
        // For example, an installed package with a leftover task reports the package status. When
        // neither side knows the item, it counts as not downloaded.
        ManagedItemStatus statusOfPackage = apkManager.getItemStatus(packagename);
        ManagedItemStatus statusOfTask = taskManager.getItemStatus(gameType, game_id);

        if (statusOfPackage == null && statusOfTask == null) {
            return ManagedItemStatus.UNDOWNLOADED;
        } else if (statusOfPackage != null) {
            return statusOfPackage;
        } else {
            return statusOfTask;
        }
    }

    public TaskStatus getTaskStatus(String downloadkey) {
        return taskManager.getTaskStatus(downloadkey);
    }

    public void onInstallComplete(String packageName) {
        apkManager.onInstallComplete(packageName);
    }

    public void onUninstallComplete(String packagename) {
        apkManager.onUninstallComplete(packagename);
    }

    /**
     * The mounting flag is not passed on; the task manager gets the same call for mount and
     * unmount.
     */
    public void handleStorgeCardMountChanged(boolean mounting) {
        taskManager.handleStorgeCardMountChanged();
    }

    public void destroy() {
        // The singleton is cleared first, so the next getInstance constructs a new facade and new
        // collaborators.
        instance = null;

        if (taskManager != null) {
            taskManager.destroy();
        }
        if (apkManager != null) {
            apkManager.destroy();
        }
    }

    public void autoPause() {
        taskManager.autoPause();
    }

    public void autoResume() {
        taskManager.autoResume();
    }

    public Bundle getDownloadingTaskProgress(Long gameType, Long gameId) {
        return taskManager.getDownloadingTaskProgress(gameType, gameId);
    }

    public void handleActivityPaused(boolean pause) {
        apkManager.handleActivityPaused(pause);
    }

    public void startApplicationDetailsActivity(String pkg) {
        apkManager.startApplicationDetailsActivity(pkg);
    }

    /**
     * Answered by the task manager, not the package manager.
     */
    public boolean isInstalled(String packagename) {
        return taskManager.isInstalled(packagename);
    }

    public void registInstallObserver(InstallObserver o) {
        apkManager.registInstallObserver(o);
    }

    public void unregistInstallObserver(InstallObserver o) {
        apkManager.unregistInstallObserver(o);
    }

    // installed, downloading, downloaded
    public int[] getAllCategoryManagedItemCnt() {
        int itemsCnts[] = {apkManager.getInstalledCnt(), taskManager.getDownloadingCnt(),
                taskManager.getDownloadedCnt()};
        return itemsCnts;

    }

    /**
     * Count comes from the package side, matching getUpgradableManagedItems.
     */
    public int getUpgradableManagedItemCnt() {
        return apkManager.getUpgradableManagedItemCnt();
    }
}
