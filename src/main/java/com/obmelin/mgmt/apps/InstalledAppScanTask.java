/*
 * Keeps the stored list of installed apps in step with the packages the system reports, then
 * starts follow-up refreshes. Stored apps whose package no longer resolves are deleted, and
 * packages not yet stored are inserted. Stored ones are rebuilt only when needed. Every non-empty
 * package name seen is collected in scannedPackages and passed to
 * ResourceSyncUtil.fetchPackageFilters. The scan ends by notifying observers, recording the scan
 * time and calling refreshResources without forcing.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.mgmt.domain.MetaInfo;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.provider.DatabaseProvider;
import app.ui.PreferenceUtil;
import com.dorrevik.libcore.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InstalledAppScanTask extends BackgroundTask {
  Context context;
  /**
   * Accumulates package names across calls on the same instance; a name already present is not
   * added again.
   */
  List<String> scannedPackages = new ArrayList();

  public InstalledAppScanTask(Context context) {
    this.context = context;
  }

  private Long scanInstalledApps() {
    Context appContext = this.context;
    List<PackageRecord> installedApps = InstalledAppDao.getInstalledApps(appContext, true);
    HashMap hashMap = new HashMap();
    PackageManager packageManager = appContext.getPackageManager();
    List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
    ArrayList removedApps = new ArrayList();
    for (PackageRecord packageRecord : installedApps) {
      // getPackageGids throws NameNotFoundException for a package that is no longer installed.
      // This splits stored apps into still-present ones, kept in the map by package name, and
      // removed ones.
      try {
        packageManager.getPackageGids(packageRecord.getPackageName());
        hashMap.put(packageRecord.getPackageName(), packageRecord);
      } catch (PackageManager.NameNotFoundException e) {
        removedApps.add(packageRecord);
      }
    }
    installedApps.clear();
    if (!removedApps.isEmpty()) {
      InstalledAppDao.deleteApps(this.context, removedApps);
    }
    // A null package list skips insertion, updates and the filter request, but the notifications
    // and refreshes below still run.
    if (installedPackages != null) {
      List newApps = new ArrayList();
      List changedApps = new ArrayList();
      List query = ArchiveDao.query(this.context, null, null);
      HashMap archiveCounts = new HashMap();
      if (!query.isEmpty()) {
        Iterator it = query.iterator();
        while (it.hasNext()) {
          // Archives are counted by their author field, which is later looked up by package name.
          // For example, three archives with author "a.b" give "a.b" a count of 3.
          String author = ((MetaInfo) it.next()).getAuthor();
          if (archiveCounts.containsKey(author)) {
            archiveCounts.put(author, Integer.valueOf(((Integer) archiveCounts.get(author)).intValue() + 1));
          } else {
            archiveCounts.put(author, Integer.valueOf(1));
          }
        }
      }
      Iterator packageIterator = installedPackages.iterator();
      while (packageIterator.hasNext()) {
        PackageInfo packageInfo = (PackageInfo) packageIterator.next();
        if (packageInfo != null) {
          String packageName = packageInfo.packageName;
          if (!TextUtils.isEmpty(packageName)) {
            // Names are recorded before the emulator and own-package checks, so those packages are
            // still sent for filtering.
            if (!this.scannedPackages.contains(packageName)) {
              this.scannedPackages.add(packageName);
            }
            if (!PackageHelper.isEmulatorPackage(packageName)) {
              if (packageName.equals(appContext.getPackageName())) {
                continue;
              } else {
                // Packages without archives get 0, and the count is passed to setMinSdk on each
                // record built below.
                int intValue = archiveCounts.containsKey(packageName) ? ((Integer) archiveCounts.get(packageName)).intValue() : 0;
                if (hashMap.containsKey(packageName)) {
                  // Known apps are only rebuilt when the version changed or no changelog is stored.
                  if (packageInfo.versionCode != ((PackageRecord) hashMap.get(packageName)).getVersionCode() || TextUtils.isEmpty(
                      ((PackageRecord) hashMap.get(packageName)).getChangelog())) {
                    PackageRecord buildAppInfo = PackageHelper.buildAppInfo(appContext, packageManager, packageInfo);
                    buildAppInfo.setMinSdk(intValue);
                    changedApps.add(buildAppInfo);
                  }
                } else {
                  PackageRecord newApp = PackageHelper.buildAppInfo(appContext, packageManager, packageInfo);
                  newApp.setMinSdk(intValue);
                  newApps.add(newApp);
                }
              }
            }
          }
        }
      }
      if (!newApps.isEmpty()) {
        InstalledAppDao.insertApps(this.context, newApps);
      }
      if (!changedApps.isEmpty()) {
        InstalledAppDao.updateApps(this.context, changedApps);
      }
      ResourceSyncUtil.fetchPackageFilters(appContext, false, this.scannedPackages);
    }
    this.context.getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
    // The scan time is stored even when no package list was returned.
    PreferenceUtil.getInstance(this.context).putLong("LAST_SCAN_APP_TIME", System.currentTimeMillis());
    ResourceStatus.loadInstalledVersions(this.context);
    ResourceSyncUtil.refreshResources(this.context, false);
    return null;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return scanInstalledApps();
  }
}
