/*
 * Converts server resource data into locally stored Resource rows and keeps installed-app upgrade
 * data and app types in step with the server. refreshResources sends the installed package names
 * to the ticket URL at most once per twelve hours unless forced, then replaces the resource store
 * and recomputes upgradable apps. updateResourceForPackage does the same for a single package.
 * fetchPackageFilters sends names to the rating URL and writes back the returned app types. Server
 * success callbacks do their database work through TaskRunner and then notify content URIs.
 */
package com.obmelin.mgmt.apps;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.dao.ResourceStore;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.PkgFilterTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.data.api.to.UploadPackage;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.UserApi;
import app.database.ContentHelper;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.mgmt.service.ScanApkService;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.provider.StatusUris;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.NotificationHelper;
import com.obmelin.util.PinyinUtil;
import app.ui.PreferenceUtil;
import com.obmelin.util.TaskRunner;
import com.dorrevik.libcore.zip.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ResourceSyncUtil {
  private static String TAG = "ResourceUtil";

  /**
   * Expands each ResourceTO into one Resource per package it holds, so a resource with two
   * packages yields two rows sharing resource id, icon and type. A resource with no packages
   * yields none.
   */
  public static List<Resource> convertToResources(List<ResourceTO> resourceTOList) {
    ArrayList arrayList = new ArrayList();
    for (ResourceTO resourceTO : resourceTOList) {
      int size = resourceTO.getPackages().size();
      for (int i = 0; i < size; i++) {
        // The selected position on the TO is set to i and read back just below, so each pass reads
        // package i. The TO is left with its last package selected.
        resourceTO.setSelectPkgPosition(i);
        Resource resource = new Resource();
        resource.setChannelId(0L);
        resource.setIcon(resourceTO.getIconUrl());
        resource.setResourceId(resourceTO.getId());
        resource.setResourceTypeId(resourceTO.getResourceType().longValue());
        resource.setFirstSpell(PinyinUtil.getFirstSpell(resourceTO.getName()));
        resource.setNetArchiveCount(resourceTO.getNetArchiveCnt());
        resource.setOriginal(resourceTO.isOriginal());
        if (resourceTO.getPackages().size() > 0) {
          PackageTO packageTO = resourceTO.getPackages().get(resourceTO.getSelectPkgPosition());
          String name = packageTO.getName();
          // For example, resource "Foo" with package name " HD" becomes "Foo HD". The package name
          // is not appended when it is empty or the resource type is 5.
          if (TextUtils.isEmpty(name) || resourceTO.getResourceType().longValue() == 5) {
            resource.setName(resourceTO.getName());
          } else {
            resource.setName(String.valueOf(resourceTO.getName()) + name);
          }
          resource.setCreatedDate(packageTO.getCreateDate());
          resource.setPackageId(packageTO.getId());
          resource.setPackageName(packageTO.getPackageName());
          resource.setSize(packageTO.getFileSize());
          resource.setUrl(packageTO.getDownloadUrl());
          resource.setVersionCode(packageTO.getVersionCode());
          resource.setVersionName(packageTO.getVersionName());
          resource.setExtension(packageTO.getExtension());
          resource.setHttpsUrl(packageTO.getHttpsDownloadUrl());
        }
        // Duplicates are dropped using Resource's own equality.
        if (!arrayList.contains(resource)) {
          arrayList.add(resource);
        }
      }
    }
    return arrayList;
  }

  /**
   * Does nothing without network. With force set, the time window is ignored and the stored
   * timestamp is left unchanged.
   */
  public static void refreshResources(Context context, boolean force) {
    if (NetworkUtil.isNetworkAvailable(context)) {
      PreferenceUtil instance = PreferenceUtil.getInstance(context);
      long lastTime = instance.getLong("PREFERENCEF_KEY_RES_LAST_TIME_NEW", 0L);
      long currentTimeMillis = System.currentTimeMillis();
      // Within 12 hours of the last fetch the stored resources are reused unless forced.
      if (Math.abs(currentTimeMillis - lastTime) <= 43200000L && !force) {
        InstalledAppDao.refreshUpgradable(context, ResourceStore.getAll(context), false);
        ResourceStatus.loadInstalledVersions(context);
      } else {
        if (!force) {
          // Non-forced fetches stamp the time before the request is sent, so a failed request
          // still blocks another non-forced fetch for 12 hours.
          instance.putLong("PREFERENCEF_KEY_RES_LAST_TIME_NEW", currentTimeMillis);
        }
        List<PackageRecord> apps = InstalledAppDao.getInstalledApps(context, true);
        // With no stored installed apps, no request is sent and the resource store is left as it
        // is.
        if (!apps.isEmpty()) {
          ArrayList arrayList = new ArrayList();
          for (PackageRecord app : apps) {
            UploadPackage uploadPackage = new UploadPackage(app.getPackageName());
            if (!arrayList.contains(uploadPackage)) {
              arrayList.add(uploadPackage);
            }
          }
          HashMap hashMap = new HashMap();
          // The pkgnames field holds the JSON array of UploadPackage objects, with duplicates
          // removed by their equality.
          hashMap.put("pkgnames", new Gson().toJson(arrayList).toString());
          ListLoader loader = new ListLoader<>(context, ApiRequests.getTicketUrl(), hashMap, ResourceTO.getTypeToken());
          loader.setCallback(new DataCallback() {
            @Override
            public final void onSuccess(Object result) {
              TaskRunner.execute(new Runnable() {
                @Override
                public final void run() {
                  // Runs at background priority.
                  Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                  // loader.getItems() holds the parsed ResourceTO list of the response.
                  List<Resource> convertToResources = convertToResources(loader.getItems());
                  // The whole store is cleared before saving, so resources the server no longer
                  // returns disappear. Upgradable flags are then recomputed from the fresh list.
                  ResourceStore.clearAll(context);
                  ResourceStore.saveResources(context, convertToResources);
                  InstalledAppDao.refreshUpgradable(context, convertToResources, true);
                  ResourceStatus.loadInstalledVersions(context);
                  ContentResolver contentResolver = context.getContentResolver();
                  contentResolver.notifyChange(DatabaseProvider.getApkUri(), null);
                  contentResolver.notifyChange(StatusUris.getMgmtListStatusUri(), null);
                }
              });
            }

            @Override
            public final void onError(VolleyError volleyError) {
              // On a failed request, a notification about ready upgrades may be shown from stored
              // data. This happens only on supported devices, and only when at least one app is
              // upgradable and upgradable downloads exist.
              if (DeviceUtil.isSupported()) {
                TaskRunner.execute(new Runnable() {
                  @Override
                  public final void run() {
                    int count;
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    int upgradableCount = InstalledAppDao.countUpgradable(context);
                    if (upgradableCount > 0) {
                      List<DownloadInfo> downloads = DownloadDao.findUpgradable(context);
                      if (downloads != null && !downloads.isEmpty()) {
                        // At most three icons are shown in the notification.
                        if (downloads.size() > 3) {
                          count = 3;
                        } else {
                          count = downloads.size();
                        }
                        Bitmap[] bitmapArr = new Bitmap[count];
                        for (int i = 0; i < count; i++) {
                          bitmapArr[i] = ImageLoadUtils.loadBitmap(context, downloads.get(i).packageName);
                        }
                        // For example, five downloads give three icons, and 5 is passed as the
                        // download count alongside the upgradable app count.
                        NotificationHelper.getInstance().showUpgradeFileReady(context, upgradableCount, downloads.size(), bitmapArr);
                      }
                    }
                  }
                });
              }
            }
          });
          loader.loadData();
        }
      }
    }
  }

  /**
   * Wraps each name without removing duplicates and serialises the list with Gson.
   */
  private static String toUploadPackageJson(List<String> list) {
    ArrayList arrayList = new ArrayList();
    for (String packageName : list) {
      arrayList.add(new UploadPackage(packageName));
    }
    Gson gson = new GsonBuilder().create();
    return gson.toJson((Object) arrayList);
  }

  /**
   * fromApkScan chooses the target: true updates the local APK store's types, while false updates
   * APP_TYPE on installed-app rows. Errors are ignored, so neither requested flag is set when the
   * request fails.
   */
  public static void fetchPackageFilters(Context context, boolean fromApkScan, List<String> list) {
    HashMap hashMap = new HashMap();
    hashMap.put("pkgnames", toUploadPackageJson(list));
    ListLoader loader = new ListLoader<>(context, ApiRequests.getRatingUrl(), hashMap, PkgFilterTO.getTypeToken());
    loader.setCallback(new DataCallback() {
      @Override
      public final void onSuccess(Object result) {
        TaskRunner.execute(new Runnable() {
          @Override
          public final void run() {
            List items = loader.getItems();
            if (fromApkScan) {
              LocalAppStore.updateAppTypes(context, items);
              ScanApkService.markApkFilterRequested(context);
              context.getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
            } else {
              int size = items.size();
              ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
              Uri appUri = DatabaseProvider.getAppUri();
              for (int i = 0; i < size; i++) {
                PkgFilterTO pkgFilterTO = (PkgFilterTO) items.get(i);
                // Entries with isGame -1 are skipped, and the selection only changes rows whose
                // APP_TYPE is still -1, so a type already stored is never overwritten here.
                if (pkgFilterTO.getIsGame() != -1) {
                  ContentValues contentValues = new ContentValues();
                  contentValues.put("APP_TYPE", Integer.valueOf(pkgFilterTO.getIsGame()));
                  arrayList.add(ContentProviderOperation.newUpdate(appUri).withValues(contentValues).withSelection("PACKAGE_NAME= ? and APP_TYPE = -1", new String[] {
                      pkgFilterTO.getPackageName()
                  }).build());
                }
              }
              // applyBatch is only called for a non-empty list, and the app URI is notified only
              // when its result is positive.
              if ((arrayList.isEmpty() ? 0 : ContentHelper.applyBatch(context.getContentResolver(), appUri, arrayList)) > 0) {
                context.getContentResolver().notifyChange(appUri, null);
              }
              ScanApkService.markAppFilterRequested(context);
            }
            // The game filter URI is notified after either branch.
            context.getContentResolver().notifyChange(DatabaseProvider.getGameFilterUri(), null);
          }
        });
      }

      @Override
      public final void onError(VolleyError volleyError) {
      }
    });
    loader.loadData();
  }

  /**
   * Reports the package to the server with its chosen resource id and type. It then updates the
   * package's upgradable count from stored resources, or fetches resources for it when none are
   * stored and the device is online.
   */
  public static void updateResourceForPackage(Context context, String packageName) {
    long resourceTypeId;
    long resourceId = 0;
    List<Resource> byPackage = ResourceStore.getByPackage(context, packageName);
    // When no resource is stored, the upload carries resource id 0 and type 0.
    if (byPackage == null || byPackage.isEmpty()) {
      resourceTypeId = 0;
    } else {
      Resource resource = byPackage.get(0);
      long firstResourceId = resource.getResourceId();
      resourceTypeId = resource.getResourceTypeId();
      Iterator it = byPackage.iterator();
      // Prefer the original resource; otherwise keep the first one.
      while (true) {
        if (!it.hasNext()) {
          resourceId = firstResourceId;
          break;
        }
        // For example, stored resources with ids 7 (not original) and 9 (original) upload id 9
        // with the second one's type. If neither is original, id 7 is sent with the first one's
        // type.
        Resource candidate = (Resource) it.next();
        if (candidate.isOriginal()) {
          resourceId = candidate.getResourceId();
          resourceTypeId = candidate.getResourceTypeId();
          break;
        }
      }
    }
    UploadApp uploadApp = new UploadApp();
    uploadApp.setResourceId(resourceId);
    uploadApp.setResourceType(resourceTypeId);
    uploadApp.setPackageName(packageName);
    uploadApp.setCreatedDate(System.currentTimeMillis());
    ArrayList<UploadApp> arrayList = new ArrayList<>();
    arrayList.add(uploadApp);
    // The upload is sent before either branch below, whether or not resources are stored.
    UserApi.uploadApps(context, arrayList);
    if (byPackage != null && !byPackage.isEmpty()) {
      TaskRunner.execute(new Runnable() {
        @Override
        public final void run() {
          InstalledAppDao.updateUpgradableCount(context, byPackage, packageName);
          ContentResolver contentResolver = context.getContentResolver();
          // Stored resources are used as they are, with no network request.
          contentResolver.notifyChange(DatabaseProvider.getApkUri(), null);
          contentResolver.notifyChange(StatusUris.getMgmtListStatusUri(), null);
        }
      });
    } else if (NetworkUtil.isOnline(context)) {
      ArrayList uploadPackages = new ArrayList();
      uploadPackages.add(new UploadPackage(packageName));
      Gson gson = new Gson();
      HashMap hashMap = new HashMap();
      hashMap.put("pkgnames", gson.toJson(uploadPackages).toString());
      ListLoader loader = new ListLoader<>(context, ApiRequests.getTicketUrl(), hashMap, ResourceTO.getTypeToken());
      loader.setCallback(new DataCallback() {
        @Override
        public final void onSuccess(Object result) {
          TaskRunner.execute(new Runnable() {
            @Override
            public final void run() {
              Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
              List<Resource> convertToResources = convertToResources(loader.getItems());
              // Only this package's stored resources are replaced, leaving other packages' rows
              // untouched.
              ResourceStore.removeByPackage(context, packageName);
              ResourceStore.saveResources(context, convertToResources);
              InstalledAppDao.updateUpgradableCount(context, convertToResources, packageName);
              ContentResolver contentResolver = context.getContentResolver();
              contentResolver.notifyChange(DatabaseProvider.getApkUri(), null);
              contentResolver.notifyChange(StatusUris.getMgmtListStatusUri(), null);
            }
          });
        }

        // A failed fetch changes nothing locally.
        @Override
        public final void onError(VolleyError volleyError) {
        }
      });
      loader.loadData();
    }
  }
}
