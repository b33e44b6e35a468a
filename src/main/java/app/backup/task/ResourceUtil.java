/*
 * Connects locally installed packages with server resource records. toResources flattens server
 * ResourceTO objects into one local Resource per package. syncResourcesFromNet either reuses
 * cached resources or sends all local package names to the resource-record endpoint.
 * onPackageAdded reports a new package for a logged-in user, then either refreshes upgrade counts
 * from cached resources or, on Wi-Fi, fetches the package's record. queryPackageFilter posts
 * package names to the filter endpoint, and responses are handed to tasks on
 * TaskExecutor.EXECUTOR.
 */
package app.backup.task;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.ResourceCache;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.db.table.ApkTable;
import app.download.model2.DownloadTask;
import app.geetest.UiHelper;
import app.ui.DebugFlags;
import app.ui.PreferenceUtil;
import app.ui.TaskExecutor;
import app.ui.AppUtils;

import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.PkgFilterTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.data.api.to.UploadPackage;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.provider.DatabaseProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceUtil {
    /**
     * A ResourceTO with no packages yields no Resource; one with three packages yields up to
     * three, one per package index.
     */
    public static List<Resource> toResources(List<ResourceTO> resources) {
        List<Resource> result = new ArrayList<Resource>();
        if (resources != null && !resources.isEmpty()) {
            for (ResourceTO resourceTO : resources) {
                int packageSize = resourceTO.getPackages().size();
                for (int i = 0; i < packageSize; i++) {
                    // The selection index is set to i and then read back through
                    // getSelectPkgPosition, so each pass copies the fields of package i.
                    resourceTO.setSelectPkgPosition(i);
                    Resource resource = new Resource();
                    resource.setChannelId(0L);
                    resource.setIcon(resourceTO.getIconUrl());
                    resource.setResourceId(resourceTO.getId());
                    resource.setResourceTypeId(resourceTO.getResourceType());
                    resource.setFirstSpell(UiHelper.getFirstSpell(resourceTO.getName()));
                    resource.setNetArchiveCount(resourceTO.getNetArchiveCnt());
                    resource.setOriginal(resourceTO.isOriginal());
                    if (resourceTO.getPackages().size() > 0) {
                        final PackageTO packageTO =
                                resourceTO.getPackages().get(resourceTO.getSelectPkgPosition());
                        final String pkgName = packageTO.getName();
                        // Types 5 and 2, and entries whose package display name is empty, keep the
                        // resource name; others append the package's name, e.g. resource "Game"
                        // with package name "HD" becomes "GameHD".
                        if (TextUtils.isEmpty(pkgName)
                                || resourceTO.getResourceType() == 5
                                || resourceTO.getResourceType() == 2) {
                            resource.setName(resourceTO.getName());
                        } else {
                            resource.setName(resourceTO.getName() + pkgName);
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
                    // Duplicates, as judged by Resource.equals, are dropped, so the result keeps
                    // the first occurrence of each.
                    if (!result.contains(resource)) {
                        result.add(resource);
                    }
                }
            }
        }
        return result;
    }

    public static void syncResourcesFromNet(Context context, boolean force) {
        // Without an active network the method does nothing, not even the cached-resource path.
        if (UiHelper.getActiveNetworkInfo(context) == null) {
            return;
        }
        long lastTime = PreferenceUtil.getInstance(context).preferences.getLong("PREFERENCEF_KEY_RES_LAST_TIME_NEW", 0L);
        long currentTime = System.currentTimeMillis();
        // The window is 12 * 3600 * 1000 = 43,200,000 ms, and Math.abs means a clock set back also
        // stays inside it. Inside the window and unforced, upgrade checks run against cached
        // resources and no request is sent.
        if (Math.abs(currentTime - lastTime) <= 12 * 3600 * 1000 && !force) {
            List<Resource> localResources = ResourceCache.queryAllResources(context);
            AppUtils.notifyUpgradeAvailable(context, localResources, false);
            DownloadStateTracker.checkUpgrades(context);
        } else {
            // A forced sync leaves the stored time unchanged, so it does not restart the window.
            // An unforced sync stores the time before the request, even when there turn out to be
            // no packages.
            if (!force) {
                StringUtils.putLong(PreferenceUtil.getInstance(context).preferences, "PREFERENCEF_KEY_RES_LAST_TIME_NEW", currentTime);
            }
            List<DownloadTask> packageList = AppUtils.queryAllPackages(context, true);
            if (packageList.isEmpty()) {
                return;
            }
            List<UploadPackage> uploadList = new ArrayList<UploadPackage>();
            for (final DownloadTask pkg : packageList) {
                final UploadPackage packageUpload = new UploadPackage(pkg.key);
                // Packages with equal keys are sent once, as judged by UploadPackage.equals.
                if (!uploadList.contains(packageUpload)) {
                    uploadList.add(packageUpload);
                }
            }
            final Gson gson = new Gson();
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkgnames", gson.toJson(uploadList).toString());
            String url = ApiUrls.getResRecordUrl();
            Type type = new TypeToken<DGBaseTO<List<ResourceTO>>>() {}.getType();
            BaseRequest request = new TypedRequest<DGBaseTO<List<ResourceTO>>>(context, url, params, type);
            if (DebugFlags.enabled)
                Log.i("ResourceUtil", StringUtils.startBuilder("ResourceUtil", "_loadInfoFromNet_start=")
                        .append(gson.toJson(uploadList).toString()).toString());
            // The response goes to UpdateResponseHandler, which is given the context for both of
            // its arguments.
            request.addListener(new UpdateResponseHandler(context, context));
            request.reload();
        }
    }


    @SuppressWarnings("unchecked")
    public static void onPackageAdded(final Context context, final String newPkgName) {
        final List<Resource> queried = ResourceCache.getResourcesByPackage(context, newPkgName);
        long foundRId = 0;
        long foundTypeId = 0;
        // Resource id and type stay 0 when nothing is cached. Otherwise the first cached resource
        // is used, unless one is marked original, in which case the first original wins.
        if (!queried.isEmpty()) {
            foundRId = queried.get(0).getResourceId();
            foundTypeId = queried.get(0).getResourceTypeId();
            for (Resource outerScanRes : queried) {
                if (outerScanRes.isOriginal()) {
                    foundRId = outerScanRes.getResourceId();
                    foundTypeId = outerScanRes.getResourceTypeId();
                    break;
                }
            }
        }

        UploadApp uploadApp = new UploadApp();
        uploadApp.setResourceId(foundRId);
        uploadApp.setResourceType(foundTypeId);
        uploadApp.setPackageName(newPkgName);
        uploadApp.setCreatedDate(System.currentTimeMillis());

        List<UploadApp> appList = new ArrayList<UploadApp>();
        appList.add(uploadApp);
        // appList holds exactly one entry here, so only the login state decides whether the upload
        // is sent.
        if (!appList.isEmpty() && AccountManager.loggedIn) {
            Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
            Gson gson = new Gson();
            String content = gson.toJson(appList);
            params.put("content", content);
            params.put("mid", String.valueOf(AccountManager.getUserMidString()));
            params.put("token", AccountManager.getUserToken());
            String url = StringUtils.buildUrl(app.api2.ApiUrls.UPLOAD_DOWNLOAD_APP_URI, app.api2.ApiUrls.encryptedApiUri);
            new TypedRequest<DGRespTO>(context, url, params, DGRespTO.class).reload();
        }

        // With cached resources, the upgradable count is updated off the main thread and two
        // content URIs are notified. Otherwise the server is asked for this package's record, but
        // only on Wi-Fi.
        if (!queried.isEmpty()) {
            // 刷新升级数量
            Runnable updateTaskRunnable = new Runnable() {
                @Override
                public void run() {
                    AppUtils.updateUpgradableCount(context, queried, newPkgName);
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri providerUri = DatabaseProvider.BASE_URI;
                    contentResolver.notifyChange(ApkTable.CONTENT_URI, null);
                    contentResolver.notifyChange(AppUtils.mgmtListStatusUri(), null);
                }
            };
            TaskExecutor.EXECUTOR.execute(updateTaskRunnable);
        } else {
            if (!UiHelper.isWifi(context)) {
                return;
            }
            List<UploadPackage> uploadList = new ArrayList<UploadPackage>();
            final UploadPackage packageUpload = new UploadPackage(newPkgName);
            uploadList.add(packageUpload);
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkgnames", gson.toJson(uploadList).toString());
            String url = ApiUrls.getResRecordUrl();
            Type type = new TypeToken<DGBaseTO<List<ResourceTO>>>() {
            }.getType();
            BaseRequest request = new TypedRequest<DGBaseTO<List<ResourceTO>>>(context, url, params, type);
            if (DebugFlags.enabled)
                Log.i("ResourceUtil", StringUtils.startBuilder("ResourceUtil", "onPkgAdded_loadInfoFromNet_start=")
                        .append(gson.toJson(uploadList).toString()).toString());
            // Both onResponse overloads cast the result to the resource list wrapper, call the
            // base handler, then run a ResourceUpdateTask on the executor; errors only reach the
            // base handler.
            request.addListener(new ResponseHandler(context) {
                public void onResponse(Object obj) {
                    DGBaseTO<List<ResourceTO>> resourceResp = (DGBaseTO<List<ResourceTO>>) obj;
                    super.onResponse(resourceResp);
                    TaskExecutor.EXECUTOR.execute(new ResourceUpdateTask(this, resourceResp));
                }

                public void onResponse(DGRespTO disResp) {
                    DGBaseTO<List<ResourceTO>> resourceResp = (DGBaseTO<List<ResourceTO>>) disResp;
                    super.onResponse(resourceResp);
                    TaskExecutor.EXECUTOR.execute(new ResourceUpdateTask(this, resourceResp));
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });
            request.reload();

        }
    }


    /**
     * Unlike syncResourcesFromNet, package names are sent without removing duplicates, and no time
     * window or network check applies.
     */
    public static void queryPackageFilter(Context context, boolean force, List<String> packageNames) {
        Map<String, String> params = new HashMap<String, String>();
        List<UploadPackage> uploadList = new ArrayList<UploadPackage>();
        for (String packageName : packageNames) {
            final UploadPackage packageUpload = new UploadPackage(packageName);
            uploadList.add(packageUpload);
        }
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(uploadList);
        params.put("pkgnames", json);
        String url = StringUtils.buildUrl(app.api2.ApiUrls.PKG_FILTER,
                app.api2.ApiUrls.encryptedApiUri);
        Type type = new TypeToken<DGBaseTO<List<PkgFilterTO>>>() {}.getType();
        BaseRequest request = new TypedRequest<DGBaseTO<List<PkgFilterTO>>>(context, url, params, type);
        // Responses are processed by a GameFilterTask on the executor, using the same overload
        // pattern as in onPackageAdded.
        request.addListener(new ResponseHandler(context) {
            public void onResponse(Object obj) {
                DGBaseTO<List<PkgFilterTO>> resourceResp = (DGBaseTO<List<PkgFilterTO>>) obj;
                super.onResponse(resourceResp);
                TaskExecutor.EXECUTOR.execute(new GameFilterTask(this, resourceResp));
            }

            public void onResponse(DGRespTO disResp) {
                DGBaseTO<List<PkgFilterTO>> resourceResp = (DGBaseTO<List<PkgFilterTO>>) disResp;
                super.onResponse(resourceResp);
                TaskExecutor.EXECUTOR.execute(new GameFilterTask(this, resourceResp));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        request.reload();

    }
}
