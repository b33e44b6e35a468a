/*
 * Keeps an in-memory catalogue of the user-installed, non-system packages and of those the server
 * offers a newer version for, and drives install, uninstall, launch and upgrade actions on them.
 * The singleton's constructor fills the installed map from PackageManager at once with placeholder
 * details. A background thread then fills in labels, sizes, dates and signatures, restores cached
 * detail info from preferences, and schedules a timer that asks the server for upgrade info. The
 * response handler matches returned resources to installed packages, marks upgradable ones and
 * writes their details back to preferences. onInstallComplete re-reads a package from
 * PackageManager and onUninstallComplete drops it, keeping both maps in step and announcing size
 * changes by broadcast.
 */
package com.obmelin.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.constants.Constant;
import com.obmelin.data.content.DataLoader;
import com.obmelin.data.net.JsonRequestHandlerAdapter;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.parse.JsonParser;
import com.obmelin.system.SystemUtil;
import com.obmelin.to.PkgRefGameInfoTO;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.ClearCachDialog;
import com.obmelin.util.DateUtil;
import com.obmelin.util.DiguaManagerUtil;
import com.obmelin.util.FileUtil;
import com.obmelin.util.LOG;
import com.obmelin.util.NetHelpers;
import com.obmelin.util.NotificationHelper;
import app.ui.ActivityHolder;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.obmelin.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing Constant lets constants such as ADAPTER_SECTION_ARR, which fixes the order of name
 * sections in getInstalledManagedItems, be used unqualified.
 */
public class ApkManager implements Constant {
    private static final String TAG = "ApkManager";

    /**
     * Period in milliseconds for the upgrade-check timer: after a first delay of 15 s, the check
     * runs every 60 s until the task is cancelled.
     */
    private static final int CHECK_UPGRADE_PERIOD = 60000;
    private static ApkManager instance;
    /**
     * Keyed by package name. It is a ConcurrentHashMap because the loader thread, the timer-driven
     * upgrade check and callers on other threads all read and change it.
     */
    private static Map<String, Apk> installedMap;
    /**
     * Holds the same Apk objects as installedMap, so a status set through either map is seen
     * through both.
     */
    private static Map<String, Apk> upgradableMap;
    private Context context;
    /**
     * While true, the signature-mismatch dialog in installApk is not shown; its runnable re-posts
     * itself every second until this flag goes false.
     */
    private boolean activityPaused = false;
    private InstallManager installManager;
    /**
     * Downloads whose signatures differ from the installed app, keyed by package name.
     * onUninstallComplete takes the entry out and queues its install once the old version is gone.
     */
    private Map<String, ManagedItem> sigErrorApks = new HashMap<String, ManagedItem>();
    /**
     * Created lazily on the main looper, so dialogs can be posted to it from any thread.
     */
    private Handler handler;
    private Timer checkUpgradeTimer;
    /**
     * Kept between uninstallZip calls and rebuilt only when the current activity context changes.
     */
    private Dialog unZipDailog = null;
    private ClearCachDialog unZipGroup = null;
    /**
     * Holds the PackageInfo list from getInstalledPackages only until the constructor's thread has
     * copied details out of it; the thread then sets it to null.
     */
    private List<PackageInfo> tempPackageInfos = new ArrayList<PackageInfo>();
    
    private final TimerTask checkUpgadableTimeTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's thread. After the first handled response it does nothing,
            // because hasCheckUpgrade is then true and the task is cancelled.
            checkUpgradeApks();
        }
    };

    /**
     * The order of steps matters: getInstalledApks must set tempPackageInfos and installedMap
     * before the thread starts, because the thread reads both. Restoring cached details must
     * follow the enrichment loop, so that only packages already in the map receive them.
     */
    private ApkManager(Context ctx) {
        context = ctx;
        checkUpgradeTimer = new Timer();
        installManager = InstallManager.getInstance();
        installManager.start();
        // Entries start with the package name as label, size 0 and the current date; the thread
        // below replaces these with real values.
        installedMap = getInstalledApks();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                // Only packages present in installedMap are enriched, so system packages filtered
                // out by getInstalledApks are skipped here too.
                for (PackageInfo mPkgInfo2 : tempPackageInfos) {
                    String packageName = mPkgInfo2.packageName;
                    if (installedMap.containsKey(packageName)) {
                        String publicSourceDir = mPkgInfo2.applicationInfo.sourceDir;
                        String appName = mPkgInfo2.applicationInfo.loadLabel(pm)
                                .toString();
                        // Size is the length of the APK file at sourceDir, and the date is that
                        // file's last-modified time; the DATE_DESC grouping relies on this date.
                        long fileSize = (new File(publicSourceDir)).length();
                        Date lastModifiedDate = new Date(
                                new File(publicSourceDir)
                                        .lastModified());
                        Apk apk = installedMap.get(packageName);
                        apk.setAppName(appName);
                        apk.setFileSize(fileSize);
                        apk.setApkFileLastModifiedDate(lastModifiedDate);
                        // Signatures are kept as char strings so installApk can compare them with
                        // those of a downloaded file before installing over this app.
                        Signature[] signs = mPkgInfo2.signatures;
                        List<String> sigList = new ArrayList<String>();
                        if (signs != null) {
                            for (Signature mSignature : signs) {
                                sigList.add(mSignature
                                        .toCharsString());
                            }
                        }
                        apk.setSignatures(sigList);
                    }
                }
                // Dropping the list frees the PackageInfo objects; getInstalledApks is not called
                // again, so nothing reads it afterwards.
                tempPackageInfos = null;
                readDetailCacheMapAndReset();
                notifyListSizeChange();
                // The first upgrade check waits 15 seconds, then repeats at CHECK_UPGRADE_PERIOD.
                checkUpgradeTimer.schedule(checkUpgadableTimeTask, 15 * 1000,
                        CHECK_UPGRADE_PERIOD);
            }
        }).start();
        upgradableMap = new ConcurrentHashMap<String, Apk>();
    }

    /**
     * Lazy, synchronized singleton. Only the context from the first call is kept; later calls
     * ignore their argument until destroy clears the instance.
     */
    public static synchronized ApkManager getInstance(Context ctx) {
        if (null == instance) {
            instance = new ApkManager(ctx);
        }
        return instance;
    }

    /**
     * Builds the initial map with placeholder name, size and date. Signatures are requested here
     * so the constructor's thread can read them from the same PackageInfo objects.
     */
    private Map<String, Apk> getInstalledApks() {
        Map<String, Apk> map = new ConcurrentHashMap<String, Apk>();
        tempPackageInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_SIGNATURES);
        for (PackageInfo pInfo : tempPackageInfos) {
            String packageName = pInfo.packageName;
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag; only
            // packages with the bit clear are kept.
            if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                String appName = packageName;
                long fileSize = 0;
                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;
                Date lastModifiedDate = new Date();
                Apk apk = new Apk(context, appName, packageName, fileSize,
                        versionName, versionCode, null, lastModifiedDate);
                apk.setInstalled();
                map.put(packageName, apk);
            }
        }
        notifyListSizeChange();
        return map;
    }

    /**
     * Builds the package-to-label map sent with the upgrade request. It uses current labels, which
     * are still package names if the enrichment thread has not finished.
     */
    private Map<String, String> getInstalledApkInfo() {
        Map<String, String> map = new HashMap<String, String>();
        for (ManagedItem apk : installedMap.values()) {
            map.put(apk.getPackageName(), apk.getAppName());
        }
        return map;
    }

    /**
     * Attaches server-side detail info to an installed entry; info for packages that are not
     * installed is ignored.
     */
    private void resetInstalledApk(ManagedItemExtInfo extInfo) {
        String packageName = extInfo.getPackageName();
        if (installedMap.containsKey(packageName)) {
            installedMap.get(packageName).setExtInfo(extInfo);
        }
    }

    private void resetRefGameInfos(String packageName, List<PkgRefGameInfoTO> refGameInfos) {
        if (installedMap.containsKey(packageName)) {
            installedMap.get(packageName).setRefGameInfos(refGameInfos);
        }
    }

    /**
     * Chooses the upgrade status from the download TaskManager holds for the first candidate that
     * has one. Same version and DOWNLOADED gives UPGRADING_DOWNLOADED, same version and
     * DOWNLOADING gives UPGRADING_DOWNLOADING, anything else UPGRADABLE. Example: a candidate with
     * versionCode 5 and a finished download of 5 gives UPGRADING_DOWNLOADED; a finished download
     * of 4 fails both version checks and gives UPGRADABLE.
     */
    private void addUpgradableApk(String packageName,
            List<PkgRefGameInfoTO> upgradableApks) {
        Apk apk = installedMap.get(packageName);
        if (null != apk) {
            
            if (null != upgradableApks) {
                apk.setUpgradableGames(upgradableApks);
            }
            ManagedItem managedItem = null;
            TaskManager taskManager = TaskManager.getInstance(context);
            PkgRefGameInfoTO curGame = null;
            // Stops at the first candidate with a managed item, so downloads of later candidates
            // do not affect the status.
            for (PkgRefGameInfoTO game : upgradableApks) {
                managedItem = taskManager.getManagedItem(
                        game.getResourceTypeId(), game.getId());
                if (null != managedItem) {
                    curGame = game;
                    break;
                }
            }
            if ((null == managedItem)
                    || !ManagedItemStatus.DOWNLOADED.equals(managedItem
                            .getItemStatus())
                    || (curGame.getVersionCode() != managedItem.getVersionCode())) {
                if ((null == managedItem)
                        || !ManagedItemStatus.DOWNLOADING
                                .equals(managedItem.getItemStatus())
                        || (curGame.getVersionCode() != managedItem
                                .getVersionCode())) {
                    apk.setUpgradable();
                } else {
                    apk.setUpgradingDownloading();
                }
            } else {
                apk.setUpgradingDownloaded();
            }
            // Puts the shared Apk object into upgradableMap; a package already there is simply
            // overwritten.
            upgradableMap.put(packageName, apk);
        }
    }

    public Apk getInstalledApk(String packageName) {
        return (null == packageName) ? null : installedMap.get(packageName);
    }

    /**
     * An existing ext info is kept; the given one is used only when none is set. The UI event
     * carries the app name.
     */
    public void upgradeApk(String packageName, ManagedItemExtInfo extInfo) {
        Apk apk = installedMap.get(packageName);
        if (apk != null) {
            if (apk.getExtInfo() == null) {
                apk.setExtInfo(extInfo);
            }
            apk.setUpgradingDownloading();
            triggerUiEvent(410, apk.getAppName());
        }
    }

    /**
     * Only the two upgrading states fall back to UPGRADABLE; the entry stays in upgradableMap
     * either way.
     */
    public void cancelUpgradingApk(String packageName) {
        Apk apk = installedMap.get(packageName);
        if ((apk != null)
                && (ManagedItemStatus.UPGRADING_DOWNLOADED.equals(apk.getItemStatus()) || ManagedItemStatus.UPGRADING_DOWNLOADING
                        .equals(apk.getItemStatus()))) {
            apk.setUpgradable();
        }
    }

    /**
     * Lets a download started elsewhere show up as an upgrade in progress. Packages that are not
     * installed, or are already in any upgrade state, are left alone. The single candidate is
     * built from the task, with zero counts and the current date as publish date.
     */
    public void addUpgradeDownloadingApk(String packageName, DownloadTask task) {
        Apk apk = installedMap.get(packageName);
        if (apk == null || ManagedItemStatus.UPGRADABLE.equals(apk.getItemStatus())
                || ManagedItemStatus.UPGRADING_DOWNLOADED.equals(apk.getItemStatus())
                || ManagedItemStatus.UPGRADING_DOWNLOADING.equals(apk.getItemStatus())) {
            return;
        }
        List<PkgRefGameInfoTO> games = new ArrayList<PkgRefGameInfoTO>();
        List<String> downloadsUrls = new ArrayList<String>();
        downloadsUrls.add(task.getUrl());
        PkgRefGameInfoTO gameInfo =
                new PkgRefGameInfoTO(task.getGameId(), task.getPackageId(), task.getGameName(),
                        task.getFileSize(), 0, 0, 0, new Date(), task.getVersionName(),
                        task.getVersionCode(), null, downloadsUrls, task.getGameIcon(),
                        task.getResourceTypeId(), packageName);
        games.add(gameInfo);
        apk.setUpgradableGames(games);
        apk.setUpgradingDownloading();
        upgradableMap.put(packageName, apk);
        notifyListSizeChange();
    }

    /**
     * Same as addUpgradeDownloadingApk, except the entry is marked UPGRADING_DOWNLOADED for a
     * download that has finished.
     */
    public void addUpgradeDownloadedApk(String packageName, DownloadTask task) {
        Apk apk = installedMap.get(packageName);
        if (apk == null || ManagedItemStatus.UPGRADABLE.equals(apk.getItemStatus())
                || ManagedItemStatus.UPGRADING_DOWNLOADED.equals(apk.getItemStatus())
                || ManagedItemStatus.UPGRADING_DOWNLOADING.equals(apk.getItemStatus())) {
            return;
        }
        List<PkgRefGameInfoTO> games = new ArrayList<PkgRefGameInfoTO>();
        List<String> downloadsUrls = new ArrayList<String>();
        downloadsUrls.add(task.getUrl());
        PkgRefGameInfoTO gameInfo =
                new PkgRefGameInfoTO(task.getGameId(), task.getPackageId(), task.getGameName(),
                        task.getFileSize(), 0, 0, 0, new Date(), task.getVersionName(),
                        task.getVersionCode(), null, downloadsUrls, task.getGameIcon(),
                        task.getResourceTypeId(), packageName);
        games.add(gameInfo);
        apk.setUpgradableGames(games);
        apk.setUpgradingDownloaded();
        upgradableMap.put(packageName, apk);
        notifyListSizeChange();
    }

    /**
     * Returns display sections: first an updatable section, if any, sorted by name, then sections
     * of every installed app split by the sort type. Upgradable apps therefore appear both in the
     * first section and in the later ones.
     */
    public List<ManagedItemGroup> getInstalledManagedItems(SortType sortType) {
        List<ManagedItem> resultList = new ArrayList<ManagedItem>(
                installedMap.values());
        List<ManagedItemGroup> resultGroupList = new ArrayList<ManagedItemGroup>();
        List<ManagedItem> upgrads = getUpgradableManagedItems(SortType.NAME);
        if (upgrads != null && upgrads.size() > 0) {
            resultGroupList.add(new ManagedItemGroup(
                    "SECTION_UPDATABLE", upgrads));
        }

        switch (sortType) {
        case LOCATION:
        	// Sorting by name before the split keeps each location group in name order.
        	Collections.sort(resultList, SortComparator.NAME);
            List<ManagedItem> phoneStoreList = new ArrayList<ManagedItem>();
            List<ManagedItem> sdCardStoreList = new ArrayList<ManagedItem>();
            for (ManagedItem apk : resultList) {
                // 2: installed on the SD card
                if (apk.getInstallLocation() == 2) {
                	sdCardStoreList.add(apk);
                } else {
                    phoneStoreList.add(apk);
                }
            }
            if (phoneStoreList.size() > 0) {
                resultGroupList.add(new ManagedItemGroup("手机内存中",
                        phoneStoreList));
            }
            if (sdCardStoreList.size() > 0) {
                resultGroupList.add(new ManagedItemGroup("SD卡中",
                        sdCardStoreList));
            }
            break;
        case DATE_DESC:
        	// Sorting newest first before the split keeps each date group in that order.
        	Collections.sort(resultList, SortComparator.DATE_DESC);
            Date currentDate = new Date();
            List<ManagedItem> todayList = new ArrayList<ManagedItem>();
            List<ManagedItem> sevendayList = new ArrayList<ManagedItem>();
            List<ManagedItem> otherList = new ArrayList<ManagedItem>();
            long dateDiff;
            for (ManagedItem apk : resultList) {
                dateDiff = DateUtil.getInstance().diffDate(3,
                        currentDate, apk.getApkFileLastModifiedDate());
                // The value from DateUtil decides the group: 0 goes to the first group, anything
                // below 7 to the second (including negative values), and the rest to the last.
                if (dateDiff == 0) {
                	todayList.add(apk);
                } else if (dateDiff < 7) {
                	sevendayList.add(apk);
                } else {
                	otherList.add(apk);
                }
            }
            if (todayList.size() > 0) {
            	resultGroupList.add(new ManagedItemGroup("今天",
            			todayList));
            }
            if (sevendayList.size() > 0) {
            	resultGroupList.add(new ManagedItemGroup("一周内",
            			sevendayList));
            }
            if (otherList.size() > 0) {
            	resultGroupList.add(new ManagedItemGroup("更早",
            			otherList));
            }
            break;
        case NAME:
        default:
        	// Items are grouped under their first spell. Groups are emitted in ADAPTER_SECTION_ARR
        	// order, and a group whose key is not in that array is not returned.
        	Collections.sort(resultList, SortComparator.NAME);
            Map<String, ManagedItemGroup> groupMap = new HashMap<String, ManagedItemGroup>();
            for (ManagedItem apk : resultList) {
                String firstSpell = apk.getFirstSpell();
                if (groupMap.get(firstSpell) == null) {
                    List<ManagedItem> appNameList = new ArrayList<ManagedItem>();
                    ManagedItemGroup startsWithApks = new ManagedItemGroup(
                            firstSpell, appNameList);
                    groupMap.put(firstSpell, startsWithApks);
                }
                groupMap.get(firstSpell).getManagedItems().add(apk);
            }
            for (String section : ADAPTER_SECTION_ARR) {
                if (groupMap.containsKey(section)) {
                    resultGroupList.add(groupMap.get(section));
                }
            }
            break;
        }
        return resultGroupList;
    }

    /**
     * LOCATION and any other type not listed fall back to name order.
     */
    public List<ManagedItem> getUpgradableManagedItems(SortType sortType) {
        List<ManagedItem> resultList = new ArrayList<ManagedItem>(
                upgradableMap.values());
        switch (sortType) {
        case DATE_DESC:
        	Collections.sort(resultList, SortComparator.DATE_DESC);
        	break;
        case NAME:
        default:
        	Collections.sort(resultList, SortComparator.NAME);
        	break;
        }
        return resultList;
    }

    /**
     * Returns null for a package that is not tracked, which includes every system package.
     */
    public ManagedItem getManagedItem(String packageName) {
        return installedMap.containsKey(packageName) ? installedMap
                .get(packageName) : null;
    }
    
    public ManagedItemStatus getItemStatus(String packageName) {
    	
		if (null == packageName) {
			return null;
		}
		
		return installedMap.containsKey(packageName) ? installedMap
				.get(packageName).getItemStatus() : null;
	}

    private void notifyListSizeChange() {
        DownloadBroadcastHelper.sendListSizeChange(context);
    }

    /**
     * The old entry is dropped from both maps before re-reading, so an upgraded app leaves the
     * updatable list. If the package cannot be found, nothing is added back.
     */
    public void onInstallComplete(String packageName) {
        if (installedMap.containsKey(packageName)) {
        	installedMap.remove(packageName);
		    upgradableMap.remove(packageName);
		}


        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        String cachePackages = preferenceUtil.getString(
                "LAST_UPGRADABLE_PACKAGE_NAMES", "");
        // Removes the name from the comma-joined list saved by the upgrade handler. A later
        // response that still offers an upgrade for it then counts as new and can raise a
        // notification again.
        cachePackages = cachePackages.replace(packageName, "");
        preferenceUtil.saveString("LAST_UPGRADABLE_PACKAGE_NAMES",
                cachePackages);

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName,
                    4174);
            // Size comes from publicSourceDir and the date from sourceDir's last-modified time.
            String publicSourceDir = packInfo.applicationInfo.publicSourceDir;
            String sourceDir = packInfo.applicationInfo.sourceDir;
            String appName = packInfo.applicationInfo.loadLabel(packageManager)
                    .toString();
            Signature[] signs = packInfo.signatures;
            List<String> sigList = new ArrayList<String>();
            if (signs != null) {
                for (Signature mSignature : signs) {
                    sigList.add(mSignature.toCharsString());
                }
            }
            long fileSize = new File(publicSourceDir).length();
            String versionName = packInfo.versionName;
            int versionCode = packInfo.versionCode;
            Date lastModifiedDate = new Date(new File(sourceDir)
                    .lastModified());
            Apk apk = new Apk(context, appName, packageName, fileSize,
                    versionName, versionCode, sigList, lastModifiedDate);
            // If the package came from a finished download, the download's detail info is attached
            // to the new entry.
            TaskManager taskManager = TaskManager.getInstance(context);
            DownloadTask task = taskManager.
            		getDownloadedTaskByPackageName(packageName);
            if (task != null) {
                apk.setExtInfo(DiguaManagerUtil.getManagedItemExtInfo(task));
            }
            installedMap.put(packageName, apk);
            apk.setInstalled();
            notifyListSizeChange();
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Does nothing for packages that were never tracked, so removing a system package neither
     * broadcasts nor resumes an install.
     */
    public void onUninstallComplete(String packageName) {
        if (installedMap.containsKey(packageName)) {
            installedMap.remove(packageName);
            notifyListSizeChange();
            // 如果是卸载成功，则从更新库中删除
            if (upgradableMap.containsKey(packageName)) {
                removeUpgradableApk(packageName);
            }
            // 因签名不一致而卸载了旧版时，卸载完成后继续安装已下载的新版
            if (sigErrorApks.containsKey(packageName)) {
                // Removing the entry means the pending install is resumed at most once. The
                // download is looked up again by key, and nothing happens if it no longer exists.
                ManagedItem item = sigErrorApks.remove(packageName);
                TaskManager taskManager = TaskManager.getInstance(context);
                DownloadTask task = taskManager.getDownloadedTaskByKey(item.getKey());
                if (task != null) {
                    installManager.addInstallApk(task);
                }
            }
        }
    }
    
    /**
     * Only installedMap is changed; any upgradable entry for the package is left in place.
     */
    public void removeInstalledApk(String packageName) {
    	if (installedMap.containsKey(packageName)) {
    		installedMap.remove(packageName);
    		notifyListSizeChange();
    	}
    }

    public void removeUpgradableApk(String packageName) {
        if (upgradableMap.containsKey(packageName)) {
            upgradableMap.remove(packageName);
            notifyListSizeChange();
        }
    }

    /**
     * Overload resolution sends each one-String call below to the private uninstallApk(String),
     * not back into this varargs method. With several packages, those having a data-pack ini file
     * are not uninstalled but are listed in one toast, and the others go straight to the system
     * uninstaller.
     */
    public void uninstallApk(final String... packages) {
        if (null == packages || packages.length == 0) {
            return;
        }
        if (packages.length != 1) {
            String errorMsg = "";
            // The loop runs from the end, so names in the toast appear in reverse input order,
            // separated by commas.
            for (int i = packages.length - 1; i >= 0; i--) {
                String packageName = packages[i];
                if (FileUtil.haveIniFile(packageName)) {
                	String appName = packageName;
                	Apk apk = installedMap.get(packageName);
                	if (apk != null) {
                		appName = apk.getAppName();
                	}
                	if (!errorMsg.equals("")) {
                		errorMsg += ",";
                	} else {
                		errorMsg += "检测到";
                	}
                	errorMsg += "“" + appName + "”";
                } else {
            		uninstallApk(packageName);
                }
            } // for
            if (!errorMsg.equals("")) {
            	errorMsg += "有数据包，需手动卸载。";
            	ToastHelper.getInstance(context).makeText(errorMsg, Toast.LENGTH_LONG);
            }
        } else {
        	final String packageName = packages[0];
            if (FileUtil.haveIniFile(packageName)) {
            	// Dialogs need the main thread and an activity context, so building the dialog is
            	// posted to the main-looper handler and uses ActivityHolder's context.
            	if (handler == null) {
            		handler = new Handler(SystemUtil.getApplicationContext().getMainLooper());
            	}
            	handler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ActivityHolder.getContext());
						builder.setIcon(R.drawable.ic_dialog_alert);
						builder.setTitle(R.string.dialog_uninstall_apk_title);
						builder.setMessage(R.string.dialog_uninstall_apk_messge);
						builder.setPositiveButton(
								R.string.dialog_button_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										// Yes deletes the data pack first; uninstallZip itself
										// starts the app uninstall when it finishes.
										uninstallZip(packageName);
									}
								});
						builder.setNegativeButton(
								R.string.dialog_button_not,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										uninstallApk(packageName);
									}
								});
						builder.create().show();
					}
				});
            } else {
            	uninstallApk(packageName);
            }
        }
    }

	/**
	 * Shows a progress dialog, then on a worker thread deletes every file listed in the package's
	 * ini file, in reverse order. It then deletes the ini file itself and starts the app
	 * uninstall. Cancelling the dialog also starts the uninstall.
	 */
	private void uninstallZip(final String packageName) {
		final Context context = ActivityHolder.getContext();

		// Built again for a new screen: a dialog or view of a closed one can no longer be shown.
		if (unZipGroup == null || unZipGroup.getContext() != context) {
			unZipGroup = new ClearCachDialog(context);
			unZipGroup.setTitle("卸载数据包");
			unZipGroup.setLaodingMessage("开始卸载数据包");
			unZipDailog = null;
		}
		if (unZipDailog == null) {
			unZipDailog = new Dialog(context, R.style.dialog);
		}
		// Clears any icon from a previous package; IconTask sets the new one when it has loaded.
		unZipGroup.setIcon(null);
		new IconTask().execute(packageName);

		// Dialog width is 430 units scaled to the screen, with separate scaling for tablets.
		int w = (int) (430 * UiUtil.getScalX(context, UiUtil.isPad(context)));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				w, RelativeLayout.LayoutParams.WRAP_CONTENT);
		unZipDailog.setContentView(unZipGroup, layoutParams);

		WindowManager.LayoutParams lp = unZipDailog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.5f;
		unZipDailog.getWindow().setBackgroundDrawableResource(
				R.drawable.transparent);
		unZipDailog.getWindow().setAttributes(lp);
		unZipDailog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		unZipDailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				uninstallApk(packageName);
			}
		});
		unZipDailog.show();
		new Thread(){
			public void run() {
				File zipFile = FileUtil.getIniFile(packageName);
				if (!zipFile.exists()) {
					unZipDailog.dismiss();
					return;
				}
				List<String> zipNames = new ArrayList<String>();
				FileReader fileReader = null;
				try {
					fileReader = new FileReader(zipFile);
					BufferedReader bufferedReader = new BufferedReader(
							fileReader);
					// Each line of the ini file is taken as one file path to delete.
					while (bufferedReader.ready()) {
						zipNames.add(bufferedReader.readLine());
					}
					int now = -1;
					for (int i = 0; i < zipNames.size(); i++) {
						int position = zipNames.size() - i - 1;
						final File file = new File(zipNames.get(position));
						file.delete();
						// Progress reaches at most 99 inside the loop, and 100% is posted only in
						// finally. Example: with 200 files, i = 100 gives 100*99/200 = 49. A UI
						// update is posted only when the percent changes.
						final int p = i * 99 / zipNames.size();
						if (p != now) {
							now = p;
							SystemUtil.getHandler().post(new Runnable() {
								@Override
								public void run() {
									unZipGroup.setText("" + p + "%");
								}
							});
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						if (fileReader != null)
							fileReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs even if reading or deleting failed, so the ini file is removed and the
					// app uninstall still starts.
					zipFile.delete();
					SystemUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							unZipGroup.setText("100%");
						}
					});
					unZipDailog.dismiss();
					uninstallApk(packageName);
				}
			}
		}.start();
	}
    
    /**
     * The UI event fires for any package, but the system uninstall screen opens only for tracked
     * packages. The ACTION_DELETE intent with a package: URI is sent explicitly to the platform
     * package installer's uninstall activity.
     */
    private void uninstallApk(String packageName) {
        triggerUiEvent(408, packageName);
        if (installedMap.containsKey(packageName)) {
            String installerPackage = "com.android.packageinstaller";
            String uninstallerActivity = "com.android.packageinstaller.UninstallerActivity";
            ComponentName componentName = new ComponentName(installerPackage,
                    uninstallerActivity);
            Uri packageUri = Uri.fromParts("package", packageName, null);
            Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
            intent.setComponent(componentName);
            // FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    /**
     * Does nothing for a null name. Packages without a launcher activity get a null launch intent
     * and are not started, though the UI event has already fired.
     */
    public void startApk(String packageName) {
		if (packageName != null) {
			triggerUiEvent(409, packageName);

			PackageManager pm = context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);

			if (intent != null) {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}   

    /**
     * Clearing the instance makes the next getInstance build a new manager, which replaces both
     * static maps and starts a new timer.
     */
    public void destroy() {
        checkUpgradeTimer.cancel();
        checkUpgradeTimer = null;
        instance = null;
    }

    /**
     * For each download key, the download is dropped if its file is gone. Otherwise a package that
     * is not installed is queued for install. An installed one is queued only when its signatures
     * match the download's; on a mismatch the download is remembered in sigErrorApks and the user
     * is asked to uninstall the old version.
     */
    public void installApk(final String... keys) {
        for (String key : keys) {
            TaskManager taskManager = TaskManager.getInstance(context);
            final DownloadTask task = taskManager.getDownloadedTaskByKey(key);
            if (task != null) {
            	Long rtid = task.getResourceTypeId();
            	Long gid = task.getGameId();
            	Long pid = task.getPackageId();
            	String fileType =  FileUtil.getFileTypeByUrl(task.getUrl());
            	File file = FileUtil.getDownloadedFile(rtid, gid, pid, fileType);
            	if (!file.exists()) {
            		taskManager.removeDownloaded(key);
            		continue;
            	}
                final String packageName = task.getPackageName();
                triggerUiEvent(407, packageName);
                ManagedItem installedItem = getInstance(context)
                        .getInstalledApk(packageName);
                if (null == installedItem) {
                    installManager.addInstallApk(task);
                } else {
                    List<String> sourceSignatures = installedItem
                            .getSignatures();
                    List<String> targetSignatures =  task.getSignatures();
                    // Signatures are read from the downloaded file when the task carries none.
                    if (targetSignatures == null || targetSignatures.isEmpty()) {
                    	targetSignatures = FileUtil.getSignaturesFromFile(file);
                    }
                    if (DiguaManagerUtil.hasSameSignature(sourceSignatures,
                            targetSignatures)) {
                        installManager.addInstallApk(task);
                    } else {
                        sigErrorApks.put(packageName, task);
                        if (handler == null) {
                        	handler = new Handler(SystemUtil.getApplicationContext().getMainLooper());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activityPaused) {
                                    // Retries every second while the activity is paused, so the
                                    // dialog appears once the user is back in the app.
                                    handler.postDelayed(this, 1000);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            ActivityHolder.getContext());
                                    StringBuilder message = new StringBuilder(
                                            "安装\"");
                                    message.append(task.getAppName())
                                            .append("\"失败,新旧版应用签名不一致,请先卸载已安装的.");
                                    builder.setMessage(message.toString());
                                    builder.setCancelable(true);
                                    builder.setTitle("提示");
                                    builder.setPositiveButton("卸载旧版应用",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    // After the system uninstall finishes,
                                                    // onUninstallComplete finds the sigErrorApks entry
                                                    // and queues the pending install.
                                                    ApkManager
                                                            .getInstance(
                                                                    context)
                                                            .uninstallApk(
                                                                    packageName);
                                                }
                                            });
                                    builder.setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.create().show();
                                }
                            }
                        });
                    }
                }
            }
        }// for
    }

    /**
     * Sets the flag that the signature dialog in installApk polls.
     */
    public void handleActivityPaused(boolean paused) {
        activityPaused = paused;
    }

    /**
     * Tries the newer settings screen class first and falls back to the older one. If both fail,
     * nothing is shown and nothing is reported.
     */
    public void startApplicationDetailsActivity(String packageName) {
        if (installedMap.containsKey(packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("pkg", packageName);
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    packageName);
            intent.setData(Uri.parse(packageName));
            try {
                intent.setClassName("com.android.settings",
                        "com.android.settings.applications.InstalledAppDetails");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Set after the first server response, even an empty one, so later timer runs skip the
     * request.
     */
    private boolean hasCheckUpgrade;
    
    private void checkUpgradeApks() {
        // Without a network connection nothing is requested, and the timer tries again on its next
        // period.
        if (!hasCheckUpgrade && NetHelpers.hasConnectedNetwork(context)) {
            initUpgradbleApk(getInstalledApkInfo());
        }
    }

    /**
     * The request runs on a new thread, and its result is handled by
     * UpgradbleJsonrequestHandlerAdapter.
     */
    private void initUpgradbleApk(final Map<String, String> installedApkInfos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader.requestUpgradeInfo(context,
                        new UpgradbleJsonrequestHandlerAdapter(), null,
                        installedApkInfos);
            }
        }).start();
    }

    /**
     * Every event from this class uses category 400; the code given tells listeners which action
     * happened, and the attachment carries a package or app name.
     */
    private void triggerUiEvent(int what, String attachment) {
        UiEvent uiEvent = new UiEvent(400, what);
        uiEvent.setAttachment(attachment);
        UiEventManager.getInstance().triggerUiEvent(uiEvent);
    }

    /**
     * Loads the package icon off the main thread. A lookup failure leaves the icon as null, and
     * then the dialog keeps no icon.
     */
    private class IconTask extends AsyncTask<String, Void, Drawable> {
		private String packageName;
		@Override
		protected Drawable doInBackground(String... params) {
			Drawable icon = null;
			try {
				packageName = params[0];
				final PackageManager pm = context.getPackageManager();
				icon = pm.getApplicationIcon(packageName);
			} catch (Exception e) {
			}
			return icon;
		}
		
        @Override
        protected void onPostExecute(Drawable result) {
            // Sets the icon on whichever dialog view is current when loading ends.
            if (result != null && unZipGroup != null) {
            	unZipGroup.setIcon(result);
            }
        }
	}
    
    public void registInstallObserver(InstallObserver observer) {
        installManager.registInstallObserver(observer);
    }

    public void unregistInstallObserver(InstallObserver observer) {
        installManager.unregistInstallObserver(observer);
    }

    public int getInstalledCnt() {
        return installedMap.size();
    }

    public int getUpgradableManagedItemCnt() {
        return upgradableMap.size();
    }

    /**
     * The cache is a JSON array of strings, each parsed into a ManagedItemExtInfo. Entries that
     * fail to parse or belong to packages no longer installed are skipped. An error in the array
     * itself is logged and stops the rest.
     */
    public void readDetailCacheMapAndReset() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        String detailCacheJson = preferenceUtil.getString("KEY_INSTALLED_DETAIL_CACHE",
                null);
        if (detailCacheJson == null || "".equals(detailCacheJson)) {
        	return;
        }
        try {
            JSONArray jsonArray = new JSONArray(detailCacheJson);
            ManagedItemExtInfo extInfo;
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
            	extInfo = ManagedItemExtInfo.toExtInfo(jsonArray.getString(i));
                if (extInfo == null) {
                	continue;
                }
                if (installedMap.containsKey(extInfo.getPackageName())) {
                	resetInstalledApk(extInfo);
                }
            }
        } catch (Exception e) {
        	LOG.dev(TAG, "", e);
        }
    }

    /**
     * Replaces the whole cache with the given list, so details of packages missing from the latest
     * response are dropped. If conversion throws, the entries converted so far are still saved.
     */
    public void writeDetailCaches(List<ManagedItemExtInfo> detailCaches) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jobject;
        try {
            for (ManagedItemExtInfo detailCache : detailCaches) {
            	jobject = detailCache.toJsonObject();
                if (jobject != null) {
                	jsonArray.put(jobject);
                }
            }
        } catch (Exception e) {
        	LOG.dev(TAG, "", e);
        }
        String detailCacheJson = jsonArray.toString();
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        preferenceUtil.saveString("KEY_INSTALLED_DETAIL_CACHE", detailCacheJson);
    }

    /**
     * Handles the upgrade-check reply. Resources are grouped by package name, with only Game,
     * Software and Netgame types kept. Each installed package then gets detail info and its
     * candidate list, and candidates with a higher versionCode mark it upgradable.
     */
    private class UpgradbleJsonrequestHandlerAdapter extends JsonRequestHandlerAdapter {
        @Override
        public void onComplete(String responseJson, Object extInfo) {
            // An empty reply still ends the checks for this instance, because the flag is set and
            // the task is cancelled.
            if (responseJson == null || "".equals(responseJson)) {
                hasCheckUpgrade = true;
                checkUpgadableTimeTask.cancel();
                return;
            }
            List<ResourceTO> resList = JsonParser.parseDir(responseJson);
            Map<String, List<PkgRefGameInfoTO>> updatbleInfos = new HashMap<String, List<PkgRefGameInfoTO>>();
            PkgRefGameInfoTO gameInfo;
            for (ResourceTO resourceTO : resList) {
                String packageName = null;
                gameInfo = null;
                switch (resourceTO.dataType) {
                    case Game:
                        GameTO gameTO = (GameTO) resourceTO;
                        packageName = gameTO.packageName;
                        gameInfo = new PkgRefGameInfoTO(gameTO.gameId,
                                gameTO.packageId, gameTO.name, gameTO.fileSize,
                                gameTO.hotCnt, gameTO.goodRatingCnt,
                                gameTO.badRatingCnt, gameTO.publishDate,
                                gameTO.versionName, gameTO.versionCode,
                                gameTO.urls, gameTO.downUrls, gameTO.gameIcon,
                                gameTO.resourceTypeId, gameTO.packageName);
                        break;
                    case Software:
                        SoftwareTO softwareTO = (SoftwareTO) resourceTO;
                        packageName = softwareTO.packageName;
                        gameInfo = new PkgRefGameInfoTO(softwareTO.softwareId,
                                softwareTO.packageId, softwareTO.name,
                                softwareTO.fileSize, softwareTO.hotCnt,
                                softwareTO.goodRatingCnt,
                                softwareTO.badRatingCnt,
                                softwareTO.publishDate, softwareTO.versionName,
                                softwareTO.versionCode, softwareTO.urls,
                                softwareTO.downUrls, softwareTO.sfIcon,
                                softwareTO.resourceTypeId,
                                softwareTO.packageName);
                        break;
                    case Netgame:
                        NetgameTO netgameTO = (NetgameTO) resourceTO;
                        packageName = netgameTO.packageName;
                        gameInfo = new PkgRefGameInfoTO(netgameTO.netgameId,
                                netgameTO.packageId, netgameTO.name,
                                netgameTO.fileSize, netgameTO.hotCnt,
                                netgameTO.goodRatingCnt,
                                netgameTO.badRatingCnt, netgameTO.publishDate,
                                netgameTO.versionName, netgameTO.versionCode,
                                netgameTO.urls, netgameTO.downUrls,
                                netgameTO.ngIcon, netgameTO.resourceTypeId,
                                netgameTO.packageName);
                        break;
                    default:
                        break;
                }

                if (packageName == null || gameInfo == null) {
                    continue;
                }
                // Several resources can share a package name, so each package gets a list of
                // candidates.
                if (!updatbleInfos.containsKey(packageName)) {
                    List<PkgRefGameInfoTO> gameInfos = new ArrayList<PkgRefGameInfoTO>();
                    updatbleInfos.put(packageName, gameInfos);
                }
                updatbleInfos.get(packageName).add(gameInfo);
            }

            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
            String cachePackages = preferenceUtil.getString(context,
                    "LAST_UPGRADABLE_PACKAGE_NAMES", "");

            boolean isUpdate = false;
            StringBuilder upgradePackages = new StringBuilder();
            int upgradeNum = 0;
            final List<ManagedItemExtInfo> detailCaches = new ArrayList<ManagedItemExtInfo>();
            Set<Map.Entry<String, List<PkgRefGameInfoTO>>> entrySet = updatbleInfos.entrySet();
            for (Map.Entry<String, List<PkgRefGameInfoTO>> entry : entrySet) {
            	String packageName = entry.getKey();
            	ManagedItem apk = getInstalledApk(packageName);
                if (apk == null) {
                    continue;
                }
                List<PkgRefGameInfoTO> candidates = entry.getValue();
                if (candidates == null | candidates.size() <= 0) {
                    continue;
                }
                // The first candidate gives the cached detail info, and each candidate must have
                // at least one download URL. The info is applied to the entry straight away only
                // when there is exactly one candidate.
                gameInfo = candidates.get(0);
                ManagedItemExtInfo detailCache = new ManagedItemExtInfo(
                        gameInfo.getResourceTypeId(), gameInfo.getId(),
                        gameInfo.getName(), gameInfo.getIcon(),
                        gameInfo.getPackageId(), gameInfo.getPackageName(),
                        gameInfo.getDownloadUrls().get(0),
                        gameInfo.getFileSize());
                if (candidates.size() == 1) {
                    resetInstalledApk(detailCache);
                }
                detailCaches.add(detailCache);
                resetRefGameInfos(packageName, candidates);
                List<PkgRefGameInfoTO> upgradableApks = new ArrayList<PkgRefGameInfoTO>();
                // Example: installed versionCode 3 and candidates 2, 4 and 5 give two upgradable
                // candidates. Because there are two, no single upgrade's detail info is applied
                // below.
                for (PkgRefGameInfoTO candidate : candidates) {
                    if (apk.getVersionCode() < candidate.getVersionCode()) {
                        upgradableApks.add(candidate);
                    }
                }
                if (upgradableApks.size() > 0) {
                    addUpgradableApk(packageName, upgradableApks);
                    upgradePackages.append(packageName).append(",");
                    upgradeNum++;
                    // A package missing from the previously saved list counts as a new upgrade,
                    // which is what triggers the notification below.
                    if (cachePackages.indexOf(packageName) == -1) {
                        isUpdate = true;
                    }
                    if (upgradableApks.size() == 1) {
                        PkgRefGameInfoTO upgradableApk = upgradableApks.get(0);
            			ManagedItemExtInfo upgradableExtInfo = new ManagedItemExtInfo(
            					upgradableApk.getResourceTypeId(), upgradableApk.getId(),
            					upgradableApk.getName(), upgradableApk.getIcon(),
            					upgradableApk.getPackageId(),
            					upgradableApk.getPackageName(),
            					upgradableApk.getDownloadUrls().get(0),
            					upgradableApk.getFileSize());
            			resetInstalledApk(upgradableExtInfo);
                    }
                }
            }
            // The saved list is replaced, not merged, so packages no longer upgradable drop out of
            // it.
            preferenceUtil.saveString("LAST_UPGRADABLE_PACKAGE_NAMES",
                    upgradePackages.toString());
            LOG.dev(TAG, "save LAST_UPGRADABLE_PACKAGE_NAMES=LAST_UPGRADABLE_PACKAGE_NAMES");
            notifyListSizeChange();

            // The notification is sent only when the user setting allows it and at least one
            // package is newly upgradable; its count covers all upgradable packages, not only the
            // new ones.
            if (SettingManager.isNotifyUpgradable() && isUpdate) {
                NotificationHelper.sendAppUpgradeBroadcast(context,
                        upgradeNum);
            }
            UiEvent uiEvent = new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_RESET_UPGRADABLE_NUM);
            UiEventManager.getInstance().triggerUiEvent(uiEvent);

            // The cache is written on its own thread so the preference write does not block this
            // callback.
            new Thread(new Runnable() {
				@Override
				public void run() {
					writeDetailCaches(detailCaches);
				}
			}).start();
            
            hasCheckUpgrade = true;
            checkUpgadableTimeTask.cancel();
        }
    }

}
