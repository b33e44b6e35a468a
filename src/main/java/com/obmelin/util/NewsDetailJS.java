/*
 * Backs a news detail page whose JavaScript calls the annotated methods to load images, open
 * galleries and detail screens, and start downloads. updateData fills two lookup maps: images
 * keyed by ref, and resources keyed by id from the news package detail and any ad game package
 * details. loadImage and the download methods only find entries after that call. A download
 * request takes the resource's first package and posts a DownloadTask or AdvDownloadTask to the
 * app's main handler. The task queries the download state through startDownload and, by the
 * state's ordinal, either launches the app or passes a callback to checkSilentInstall. That
 * callback enqueues the download, refreshes an install notification, or caches the app icon. The
 * plain and ad paths differ only in the flag they pass to enqueueDownload.
 */
package com.obmelin.util;

import app.ui.AppUtils;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.download2.DownloadTaskManager;
import app.data.ApkRecordDao;
import app.download.model.DownloadState;
import app.backup.task.DownloadStateTracker;
import app.geetest.UiHelper;
import app.ui.FileUtil;
import app.ui.ImageSaveRunnable;
import app.ui.EventTracker;
import app.ui.ActivityHolder;
import app.ui.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.NewsDetailNewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NewsDetailJS {

    /**
     * Serves as the Glide context, as the context for every UiHelper call, and as the source of
     * the application context used when downloads are enqueued.
     */
    public NewsDetailNewActivity activity;
    public NewsTO news;
    /**
     * Keyed by each image's ref. Rebuilt on every updateData call.
     */
    public HashMap<String, OriginalDetailImageTO> images = new HashMap<>();
    /**
     * Keyed by resource id. If an ad game shares an id with the news package detail, the ad entry
     * overwrites it, because the ad list is processed second.
     */
    public Map<Long, ResourceTO> resources = new HashMap<>();
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object. ImageSaveRunnable instances from loadImage run there.
     */
    public Handler handler = new Handler();

    public NewsDetailJS(NewsDetailNewActivity activity) {
        this.activity = activity;
    }

    /**
     * Both maps are cleared first, so entries from a previous news item never survive. Passing
     * null news still clears them and loads only the ad resources.
     */
    public void updateData(NewsTO news, List<AdvGameTO> advGameTOList) {
        this.news = news;
        images.clear();
        resources.clear();
        if (this.news != null) {
            List<OriginalDetailImageTO> imageTOS = this.news.getImages();
            if (imageTOS != null && !imageTOS.isEmpty()) {
                for (OriginalDetailImageTO imageTO : imageTOS) {
                    // If two images share a ref, the later one replaces the earlier.
                    this.images.put(imageTO.getRef(), imageTO);
                }
            }
            ResourceTO resource = this.news.getPackageDetail();
            if (resource != null) {
                this.resources.put(resource.getId(), resource);
            }
        }
        // Runs even when news is null. Ad games without a package detail are skipped.
        if (advGameTOList != null){
            for (AdvGameTO advGameTO: advGameTOList){
                ResourceTO resourceTO = advGameTO.getPackageDetail();
                if (resourceTO != null){
                    this.resources.put(resourceTO.getId(), resourceTO);
                }
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void loadImage(String ref, int width, int height) {
        // Returns silently when no news is loaded, the ref is empty, the ref is unknown, or the
        // image has no URL. The page gets no callback in any of these cases.
        if (this.news != null && !TextUtils.isEmpty(ref)) {
            final OriginalDetailImageTO image = images.get(ref);
            if (image == null) {
                return;
            }
            String imgUrl = image.getUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                return;
            }
            // downloadOnly fetches the image file at the requested size. The get call below blocks
            // the calling thread for up to 10 seconds, so this path must not run on the main
            // thread.
            FutureTarget<File> target = Glide.with(this.activity)
                    .load(imgUrl).downloadOnly(width, height);
            try {
                File imgFile = target.get(10, TimeUnit.SECONDS);
                ImageSaveRunnable s = new ImageSaveRunnable(this, image, imgFile, ref);
                // Saving is handed to the handler's thread with the image, the downloaded file and
                // the ref. On interruption, failure or timeout only a stack trace is printed and
                // nothing is posted.
                handler.post(s);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暴露给JS使用的一些方法
     */
    @android.webkit.JavascriptInterface
    public void toGallery(int position) {
        // Collects the URLs from the news image list in their original order rather than from the
        // map, so position indexes that order. For example, position 2 opens the third image. With
        // no images the gallery is not opened.
        if (this.news != null) {
            ArrayList<String> imageUrls = new ArrayList<>();
            List<OriginalDetailImageTO> imageTOS = this.news.getImages();
            if (imageTOS != null && !imageTOS.isEmpty()) {
                for (OriginalDetailImageTO imageTO : imageTOS) {
                    imageUrls.add(imageTO.getUrl());
                }
            }
            if (!imageUrls.isEmpty()) {
                UiHelper.openGallery(activity, imageUrls, position);
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void toResDetail(String resourceIdString, String resourceTypeIdString) {
        // Long.parseLong throws NumberFormatException for null or non-numeric strings. Nothing
        // here catches it, so the screen is not opened and the event is not logged.
        final long resourceId = Long.parseLong(resourceIdString);
        final long resourceTypeId = Long.parseLong(resourceTypeIdString);
        UiHelper.openResourceDetail(activity, resourceTypeId, resourceId);
        // Logged after the detail screen is requested, with the parsed ids.
        EventTracker.logEventRes("view", "inforDetail", "gameDetail",
                "0", resourceId, resourceTypeId
                );
    }

    @android.webkit.JavascriptInterface
    public void toAdvDetail(String url, String resourceIdString, String resourceTypeIdString) {
        final long resourceId = Long.parseLong(resourceIdString);
        final long resourceTypeId = Long.parseLong(resourceTypeIdString);
        // A positive resource id takes priority over the URL. For example, ids "0" or "-3" with a
        // URL open the URL, and id "0" with an empty URL does nothing.
        if (0L < resourceId) {
            UiHelper.openGameDetail(activity, resourceTypeId, resourceId, false, true);
            EventTracker.logAdEvent("view", "inforDetail", "gameDetail",
                    "0", resourceId, resourceTypeId, true);
        } else if (!TextUtils.isEmpty(url)) {
            UiHelper.openAdvUrl(activity, "", url);
            // The link path logs zero ids together with the URL.
            EventTracker.logAdEventWithLink("view", "inforDetail", "",
                    "0", 0L, 0L, url, true);
        }
    }

    @JavascriptInterface
    public void toAdvResDetail(String idStr, String typeStr){
        final long resourceId = Long.parseLong(idStr);
        final long resourceTypeId = Long.parseLong(typeStr);
        // Behaves like the positive-id branch of toAdvDetail, but without the id check, so any
        // parsed id opens the game detail.
        UiHelper.openGameDetail(activity, resourceTypeId, resourceId, false, true);
        EventTracker.logAdEvent("view", "inforDetail", "gameDetail",
                "0", resourceId, resourceTypeId, true);
    }

    @JavascriptInterface
    public void toMoreComments(String targetIdStr, String targetTypeStr, String targetName){
        long targetId = Long.parseLong(targetIdStr);
        long targetType = Long.parseLong(targetTypeStr);
        // Both ids are parsed before the call, so a malformed string stops the method before
        // anything opens.
        UiHelper.openMoreComments(activity, targetId, targetType, targetName);
    }

    @android.webkit.JavascriptInterface
    public void jumpToVideo(String targetIdString, String targetName, String refereeIdString, String refereeTypeString,
                            String actionTagName) {
        final long refereeId = Long.parseLong(refereeIdString);
        final long refereeType = Long.parseLong(refereeTypeString);
        // The target id is passed on as a string, while the referee id and type must parse as
        // longs.
        UiHelper.jumpToVideo(activity, targetIdString, targetName, refereeId, refereeType, actionTagName);
    }

    @android.webkit.JavascriptInterface
    public void jumpToVideoTagListActivity(String tagIdString, String tagNameString) {
        long tagId = Long.parseLong(tagIdString);
        UiHelper.openVideoTagList(activity, tagNameString, tagId);
    }

    @android.webkit.JavascriptInterface
    public void downloadAdvResource(String resourceIdString) {
        // Long.valueOf throws on a non-numeric string. An id with no cached resource, or a
        // resource without packages, returns without effect.
        final ResourceTO resource = resources.get(Long.valueOf(resourceIdString));
        if (resource == null) {
            return;
        }
        List<PackageTO> packages = resource.getPackages();
        if (packages == null || packages.isEmpty()) {
            return;
        }
        final PackageTO pkg = packages.get(0);
        // The work is posted to the app's main handler, so the state query and dispatch run there,
        // not on the calling thread.
        DiguaApp.instance.getMainHandler().post(new AdvDownloadTask(this, resource, pkg));
    }

    @android.webkit.JavascriptInterface
    public void download(String resourceIdString) {
        // Identical lookup to downloadAdvResource. The only difference is that it posts a
        // DownloadTask, whose callbacks pass false as the ad flag to enqueueDownload.
        final ResourceTO resource = resources.get(Long.valueOf(resourceIdString));
        if (resource == null) {
            return;
        }
        List<PackageTO> packages = resource.getPackages();
        if (packages == null || packages.isEmpty()) {
            return;
        }
        final PackageTO pkg = packages.get(0);
        DiguaApp.instance.getMainHandler().post(new DownloadTask(this, resource, pkg));
    }

    /**
     * Carries the page object, the resource and its first package, so the callbacks created in run
     * can reach them later through this task.
     */
    private static class DownloadTask implements Runnable {

        private final NewsDetailJS js;
        private final ResourceTO resource;
        private final PackageTO pkg;

        public DownloadTask(NewsDetailJS js, ResourceTO resource, PackageTO pkg) {
            this.js = js;
            this.resource = resource;
            this.pkg = pkg;
        }

        @Override
        public void run() {
            // startDownload reads the first package again, which is the same package held in pkg.
            DownloadState state = NewsDetailJS.startDownload(js, resource);
            // 按下载状态的序号分派
            switch (state.ordinal()){
                // The case numbers are positions in DownloadState's declaration order, so
                // reordering that enum changes which branch runs. Cases 13 and 17 both end up
                // enqueuing the download, through two callback classes that behave the same. Any
                // other ordinal does nothing.
                case 13:
                    UiHelper.checkSilentInstall(new DownloadCallback(this));
                    break;
                case 15:
                    UiHelper.checkSilentInstall(new InstallCallback(this));
                    break;
                case 16:
                    // Launches the installed app by package name directly, without going through
                    // checkSilentInstall.
                    AppUtils.launchApp(ActivityHolder.appContext, pkg.getPackageName());
                    break;
                case 17:
                    UiHelper.checkSilentInstall(new DownloadCallbackAlt(this));
                    break;
                case 19:
                    UiHelper.checkSilentInstall(new OpenAppCallback(this));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Run when checkSilentInstall finishes for ordinal 13. Enqueues the download with the ad flag
     * set to false.
     */
    private static class DownloadCallback implements ResultCallback{

        private final DownloadTask downloadTask;

        public DownloadCallback(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            NewsDetailJS.enqueueDownload(downloadTask.js, downloadTask.pkg, downloadTask.resource, false);
        }
    }

    /**
     * Used for ordinal 17, with the same effect as DownloadCallback.
     */
    private static class DownloadCallbackAlt implements ResultCallback{

        private final DownloadTask downloadTask;

        public DownloadCallbackAlt(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            NewsDetailJS.enqueueDownload(downloadTask.js, downloadTask.pkg, downloadTask.resource, false);
        }
    }

    /**
     * Locates the cached download file from the same URL, type, ids, package name and extension
     * used for the download, then refreshes the notification for that file path.
     */
    private static class InstallCallback implements ResultCallback{

        private final DownloadTask downloadTask;

        public InstallCallback(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            // Guards against a null first package. The resource fields are read without a check.
            if (downloadTask.pkg != null) {
                File downloadFile = FileUtil.getCachedFile(downloadTask.js.activity, downloadTask.pkg.getDownloadUrl(),
                        downloadTask.resource.getResourceType(),
                        downloadTask.resource.getId(),
                        downloadTask.pkg.getId(), downloadTask.pkg.getPackageName(), downloadTask.pkg.getExtension());
                ApkRecordDao.refreshNotification(downloadTask.js.activity, downloadFile.getPath());
            }
        }
    }

    /**
     * Caches the icon keyed by the package's name and version code once checkSilentInstall
     * finishes.
     */
    private static class OpenAppCallback implements ResultCallback{

        private final DownloadTask downloadTask;

        public OpenAppCallback(DownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            AppUtils.cacheLatestIcon(downloadTask.js.activity, downloadTask.pkg.getPackageName(), downloadTask.pkg.getVersionCode());
        }
    }

    /**
     * 查询资源第一个安装包的下载状态
     */
    public static DownloadState startDownload(NewsDetailJS js, ResourceTO resource) {
        // Reads state only and starts nothing. Precondition: the package list is non-null and
        // non-empty. Otherwise this throws, and download and downloadAdvResource check this before
        // posting their tasks.
        PackageTO pkg = resource.getPackages().get(0);
        Long resourceType = resource.getResourceType();
        DownloadState downloadState = DownloadStateTracker.getDownloadState(js.activity, pkg.getDownloadUrl(), resourceType,
                resource.getId(), pkg.getId(), pkg.getPackageName(), pkg.getExtension(), pkg.getVersionCode(), resource);
        return downloadState;
    }

    /**
     * 创建下载任务并记录下载事件
     */
    public static void enqueueDownload(NewsDetailJS activity, PackageTO pkg, ResourceTO resource, boolean downloadResource)
    {
        //根据apk url下载
        String downloadUrl = pkg.getDownloadUrl();
        // Along with the primary URL, the HTTPS variant and both backup URLs are passed to
        // createApkTask, presumably as alternate sources for the same package.
        String httpsDownloadurl = pkg.getHttpsDownloadUrl();
        String backupurl = pkg.getDownloadBackupUrl();
        String backupHttpsurl = pkg.getHttpsBackupDownloadUrl();

        // The parameter named activity is the NewsDetailJS object. Its activity field supplies the
        // application context for the task manager.
        DownloadTaskManager.getInstance(activity.activity.getApplicationContext()).createApkTask(
                downloadUrl, httpsDownloadurl, resource.getResourceType(), resource.getId(), pkg.getId(), resource.getName(),
                resource.getIconUrl(), pkg.getPackageName(), pkg.getVersionName(), pkg.getVersionCode(), AppUtils.getSelectedPackageName(resource),
                false, pkg.getExtension(), pkg.getFileSize(), backupurl, backupHttpsurl);

        // downloadResource is passed as the final argument to logAdEvent. The ad callbacks pass
        // true and the plain callbacks pass false.
        EventTracker.logAdEvent("download", "inforDetail", "",
                "0", resource.getId(), resource.getResourceType(), downloadResource);

    }

    /**
     * Mirrors DownloadTask, but its callbacks pass true to enqueueDownload. It is posted by
     * downloadAdvResource.
     */
    private static class AdvDownloadTask implements Runnable {

        private final NewsDetailJS js;
        private final ResourceTO resource;
        private final PackageTO pkg;

        public AdvDownloadTask(NewsDetailJS js, ResourceTO resource, PackageTO pkg) {
            this.js = js;
            this.resource = resource;
            this.pkg = pkg;
        }

        @Override
        public void run() {
            DownloadState state = NewsDetailJS.startDownload(js, resource);
            // 按下载状态的序号分派
            switch (state.ordinal()) {
                case 13:
                    UiHelper.checkSilentInstall(new AdvDownloadCallback(this));
                    break;
                case 15:
                    UiHelper.checkSilentInstall(new InstallAdvCallback(this));
                    break;
                case 16:
                    AppUtils.launchApp(ActivityHolder.appContext, pkg.getPackageName());
                    break;
                case 17:
                    UiHelper.checkSilentInstall(new AdvDownloadCallbackAlt(this));
                    break;
                case 19:
                    // This case has no break and falls into default, which only breaks, so the
                    // result matches DownloadTask's branch for ordinal 19.
                    UiHelper.checkSilentInstall(new OpenAppAdvCallback(this));
                default:
                    break;
            }
        }
    }

    /**
     * Ad counterpart of DownloadCallback for ordinal 13, logging with the ad flag set to true.
     */
    private static class AdvDownloadCallback implements ResultCallback {

        private final AdvDownloadTask downloadTask;

        public AdvDownloadCallback(AdvDownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            NewsDetailJS.enqueueDownload(downloadTask.js, downloadTask.pkg, downloadTask.resource, true);
        }
    }

    /**
     * Ad counterpart used for ordinal 17, with the same effect as AdvDownloadCallback.
     */
    private static class AdvDownloadCallbackAlt implements ResultCallback {

        private final AdvDownloadTask downloadTask;

        public AdvDownloadCallbackAlt(AdvDownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            NewsDetailJS.enqueueDownload(downloadTask.js, downloadTask.pkg, downloadTask.resource, true);
        }
    }

    /**
     * Same notification refresh as InstallCallback, reached through the ad download path.
     */
    private static class InstallAdvCallback implements ResultCallback {

        private final AdvDownloadTask downloadTask;

        public InstallAdvCallback(AdvDownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            if (downloadTask.pkg != null) {
                File downloadFile = FileUtil.getCachedFile(downloadTask.js.activity, downloadTask.pkg.getDownloadUrl(),
                        downloadTask.resource.getResourceType(),
                        downloadTask.resource.getId(),
                        downloadTask.pkg.getId(), downloadTask.pkg.getPackageName(), downloadTask.pkg.getExtension());
                ApkRecordDao.refreshNotification(downloadTask.js.activity, downloadFile.getPath());
            }
        }
    }

    /**
     * Same icon caching as OpenAppCallback, reached through the ad download path.
     */
    private static class OpenAppAdvCallback implements ResultCallback {

        private final AdvDownloadTask downloadTask;

        public OpenAppAdvCallback(AdvDownloadTask downloadTask) {
            this.downloadTask = downloadTask;
        }

        @Override
        public void onDone() {
            AppUtils.cacheLatestIcon(downloadTask.js.activity, downloadTask.pkg.getPackageName(), downloadTask.pkg.getVersionCode());
        }
    }
}
