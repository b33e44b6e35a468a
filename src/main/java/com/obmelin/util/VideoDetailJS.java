/*
 * Bridges JavaScript in a video detail page to native actions: each @JavascriptInterface method
 * parses the string ids the page passes, then opens a screen through UiHelper and logs through
 * EventTracker, or starts a download flow. For downloads, download and downloadAdvResource look
 * the resource up in videoResourceMap, take its first package and post a ResourceActionTask or
 * AdvResourceActionTask to the main handler. That task calls createDownloadTask to resolve the
 * state and, through its callbacks, may come back to startDownload.
 */
package com.obmelin.util;

import app.download.model.DownloadState;
import app.backup.task.DownloadStateTracker;
import app.download2.DownloadTaskManager;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.AppUtils;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.VideoDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailJS {
    /**
     * Activity used as context for opening screens, resolving download state and locating cached
     * files; the callbacks reach it through the task's owner.
     */
    public VideoDetailActivity updateActivity;
    /**
     * Resources keyed by the numeric video id that the page passes to download and
     * downloadAdvResource; an id with no entry makes those calls do nothing.
     */
    public Map<Long, ResourceTO> videoResourceMap = new HashMap<Long, ResourceTO>();

    public VideoDetailJS(VideoDetailActivity activity) {
        this.updateActivity = activity;
    }

    // Resolves the current download state of the resource's first package.
    public static DownloadState createDownloadTask(VideoDetailJS owner, ResourceTO resourceTO) {
        // Only the first package is consulted; an empty package list throws here, which download
        // and downloadAdvResource avoid by checking before they post the task.
        PackageTO packageTO = resourceTO.getPackages().get(0);
        Long resourceType = resourceTO.getResourceType();
        return DownloadStateTracker.getDownloadState(owner.updateActivity, packageTO.getDownloadUrl(), resourceType,
                resourceTO.getId(), packageTO.getId(), packageTO.getPackageName(), packageTO.getExtension(),
                packageTO.getVersionCode(), resourceTO);
    }

    public static void startDownload(VideoDetailJS owner, PackageTO packageTO, ResourceTO resourceTO, boolean fromAdv) {
        // Registers an APK download with the package's primary, HTTPS and backup URLs together
        // with the resource's name, icon and ids.
        DownloadTaskManager.getInstance(owner.updateActivity.getApplicationContext())
                .createApkTask(packageTO.getDownloadUrl(), packageTO.getHttpsDownloadUrl(), resourceTO.getResourceType(),
                        resourceTO.getId(), packageTO.getId(), resourceTO.getName(), resourceTO.getIconUrl(),
                        packageTO.getPackageName(), packageTO.getVersionName(), packageTO.getVersionCode(),
                        AppUtils.buildDownloadExtra(resourceTO), false, packageTO.getExtension(),
                        packageTO.getFileSize(), packageTO.getDownloadBackupUrl(),
                        packageTO.getHttpsBackupDownloadUrl());
        // fromAdv is true when called from the Adv callbacks and false from the others, so the
        // logged event tells the two flows apart.
        EventTracker.logAdEvent("download", "inforDetail", "", "0", resourceTO.getId(), resourceTO.getResourceType(), fromAdv);
    }

    @JavascriptInterface
    public void jumpToVideoTagListActivity(String tagId, String tagName) {
        // Long.parseLong throws NumberFormatException for a non-numeric tagId, so the page must
        // send digits.
        UiHelper.openVideoTagList(updateActivity, tagName, Long.parseLong(tagId));
    }

    @JavascriptInterface
    public void jumpToVideo(String videocoverImg, String videoTitle, String subjectid, String videoUrl, String videoTagName) {
        long videoId = Long.parseLong(subjectid);
        UiHelper.openVideo(updateActivity, videocoverImg, videoTitle, videoId, Long.parseLong(videoUrl), videoTagName);
    }


    @JavascriptInterface
    public void download(String videoId) {
        // Long.valueOf throws on a non-numeric id; a missing entry or an empty package list
        // returns silently with nothing posted.
        ResourceTO resourceTO = videoResourceMap.get(Long.valueOf(videoId));
        if (resourceTO == null) return;
        List<PackageTO> packages = resourceTO.getPackages();
        if (packages == null || packages.isEmpty()) return;
        PackageTO packageTO = packages.get(0);

        // The action runs later on the handler's thread rather than on the thread WebView uses to
        // call this bridge.
        DiguaApp.instance.getMainHandler().post(new ResourceActionTask(VideoDetailJS.this, resourceTO, packageTO));
    }

    @JavascriptInterface
    public void downloadAdvResource(String videoId) {
        ResourceTO resourceTO = videoResourceMap.get(Long.valueOf(videoId));
        if (resourceTO == null) return;
        List<PackageTO> packages = resourceTO.getPackages();
        if (packages == null || packages.isEmpty()) return;
        PackageTO packageTO = packages.get(0);

        // Same lookup as download, but the Adv task's callbacks log the download with fromAdv set
        // to true.
        DiguaApp.instance.getMainHandler().post(new AdvResourceActionTask(VideoDetailJS.this, resourceTO, packageTO));
    }

    @JavascriptInterface
    public void toMoreComments(String resId, String typeId, String videoId) {
        // typeId is passed to openComments as the category id and resId as the resource id, while
        // videoId goes through unparsed.
        long thirdCatId = Long.parseLong(typeId);
        long resourceId = Long.parseLong(resId);
        UiHelper.openComments(updateActivity, resourceId, thirdCatId, videoId);
    }

    @JavascriptInterface
    public void toAdvDetail(String url, String advId, String resourceId) {
        // Both ids are parsed before the branch, so a non-numeric advId throws even when only the
        // url would be used.
        long adv = Long.valueOf(advId);
        long resId = Long.valueOf(resourceId);
        // A positive ad id wins over the url: advId "5" opens the ad detail even when url is set,
        // advId "0" with a non-empty url opens the url, and zero or negative with an empty url
        // does nothing.
        if (0 < adv) {
            UiHelper.openAdvDetail(updateActivity, resId, adv, false, true);
            EventTracker.logAdEvent("view", "inforDetail", "gameDetail", "0", adv, resId, true);
        } else if (!TextUtils.isEmpty(url)) {
            UiHelper.openUrlDetail(updateActivity, "", url);
            EventTracker.logAdEventWithLink("view", "inforDetail", "", "0", 0, 0, url, true);
        }
    }

    @JavascriptInterface
    public void toAdvResDetail(String advId, String advResourceId) {
        long adv = Long.valueOf(advId);
        long advResId = Long.valueOf(advResourceId);
        // Unlike toAdvDetail there is no check on the ad id here, so the ad detail opens for any
        // numeric value.
        UiHelper.openAdvDetail(updateActivity, advResId, adv, false, true);
        EventTracker.logAdEvent("view", "inforDetail", "gameDetail", "0", adv, advResId, true);
    }

    @JavascriptInterface
    public void toResDetail(String typeId, String resId) {
        // typeId becomes the app id passed after the resource id, and the same pair is logged as a
        // view event.
        long appId = Long.parseLong(typeId);
        long resourceId = Long.parseLong(resId);

        UiHelper.openResDetail(updateActivity, resourceId, appId);
        EventTracker.logEventRes("view", "inforDetail", "gameDetail", "0", appId, resourceId);

    }

}
