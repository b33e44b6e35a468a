/*
 * Bridges the web view of an original article page to native code. The page calls the
 * @JavascriptInterface methods, and answers go back by running JavaScript in the owning activity.
 * setDetailTO must run first: it indexes the article's images, videos and apps by ref, and each
 * lookup call returns silently while no detail is set or the ref is unknown. Calls that reach the
 * page are posted to the main handler, because bridge methods are invoked off the UI thread.
 * download hands the chosen resource and its first package to StatusActionRunnable, which calls
 * back into getResourceTOStatus and downloadApk.
 */
package com.obmelin.original.detail;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.download2.DownloadTaskManager;
import app.backup.task.DownloadStateTracker;
import app.ui.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.OriginalDetailVideoTO;
import com.obmelin.data.api.to.OriginalEditorTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OriginalDetailJS {

    /**
     * Used to start activities and, through runJs, to reach the page; it must be one of the two
     * article activity types, or runJs throws a ClassCastException.
     */
    android.app.Activity mContext;

    /** The article page it answers: an OriginalDetailNewActivity or an OriginalDetailActivity. */
    public OriginalDetailJS(android.app.Activity context) {
        this.mContext = context;
    }

    /**
     * Every caller in this class reaches it only through a runnable posted to the main handler.
     */
    private void runJs(String js) {
        if (mContext instanceof OriginalDetailActivity) {
            ((OriginalDetailActivity) mContext).evaluateJs(js);
        } else {
            ((OriginalDetailNewActivity) mContext).runJs(js);
        }
    }

    /**
     * Null until setDetailTO is called; each bridge method that needs article data returns early
     * while it is null.
     */
    private OriginalDetailTO mDetailTO;
    /**
     * Ref-to-item indexes rebuilt on each setDetailTO; when a ref appears twice, the later item
     * wins.
     */
    private HashMap<String, OriginalDetailImageTO> mImages
            = new HashMap<>();
    private HashMap<String, OriginalDetailVideoTO> mVideos
            = new HashMap<>();
    private HashMap<String, OriginalAppTO> mApps
            = new HashMap<>();

    public void setDetailTO(OriginalDetailTO mDetailTO) {
        this.mDetailTO = mDetailTO;
        // Clearing first means a null or shorter detail leaves no refs behind from the previous
        // article.
        mImages.clear();
        mVideos.clear();
        mApps.clear();
        if (this.mDetailTO == null) {
            return;
        }
        List<OriginalDetailImageTO> images = this.mDetailTO.getImages();
        if (images != null && !images.isEmpty()) {
            for (OriginalDetailImageTO image : images) {
                mImages.put(image.getRef(), image);
            }
        }
        List<OriginalDetailVideoTO> videos = this.mDetailTO.getVideos();
        if (videos != null && !videos.isEmpty()) {
            for (OriginalDetailVideoTO video : videos) {
                mVideos.put(video.getRef(), video);
            }
        }
        List<OriginalAppTO> apps = this.mDetailTO.getApps();
        if (apps != null && !apps.isEmpty()) {
            for (OriginalAppTO app : apps) {
                mApps.put(app.getRef(), app);
            }
        }

    }

    /**
     * Answers with setImageResource(ref, url), with both values quoted by toJsString; width and
     * height are not used.
     */
    @JavascriptInterface
    public void loadImage(final String ref, int width, int height) {

        if (mDetailTO == null || TextUtils.isEmpty(ref)) {
            return;
        }

        final OriginalDetailImageTO imageTO = mImages.get(ref);
        if (imageTO == null) {
            return;
        }

        final String imgUrl = imageTO.getUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        DiguaApp.instance.getMainHandler().post(() -> runJs(String.format("setImageResource(%s,%s)", toJsString(ref), toJsString(imgUrl))));
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append('"');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch < 0x20 || ch == '"' || ch == '\'' || ch == '\\' || ch == '<' || ch == '>'
                    || ch == '&' || ch == '\u2028' || ch == '\u2029') {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Only echoes the call back to the page's iframeVideoLoadFinish() on the main thread.
     */
    @JavascriptInterface
    public void iframeVideoLoadFinish() {

        DiguaApp.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                runJs("iframeVideoLoadFinish()");
            }
        });

    }

    @JavascriptInterface
    public void loadVideoBg(final String ref) {

        if (mDetailTO == null || TextUtils.isEmpty(ref)) {
            return;
        }

        OriginalDetailVideoTO videoTO = mVideos.get(ref);
        if (videoTO == null) {
            return;
        }

        final String bgImg = videoTO.getThumbnail();
        if (TextUtils.isEmpty(bgImg)) {
            return;
        }

        // downloadOnly with Integer.MIN_VALUE for both sizes asks for the original file; get then
        // blocks this bridge thread for up to 10 seconds.
        final FutureTarget<File> futureTarget =
                Glide.with(mContext)
                        .load(bgImg)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

        try {
            File cacheFile = futureTarget.get(10L, TimeUnit.SECONDS);// 需要放在子线程取值

            // The page receives the absolute path of the local cache file, not the remote
            // thumbnail URL.
            DiguaApp.instance.getMainHandler().post(() -> runJs(
                    String.format("setVideoImageResource(%s,%s)", toJsString(ref), toJsString(cacheFile.getAbsolutePath()))));

        } catch (InterruptedException e) {
            // On interruption, a failed load or a timeout the error is only logged, and the page
            // gets no call.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only echoes the call back to the page's playHTMLVideo() on the main thread.
     */
    @JavascriptInterface
    public void playHTMLVideo() {

        DiguaApp.instance.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                runJs("playHTMLVideo()");
            }
        });

    }

    @JavascriptInterface
    public void playVideo(final String ref) {

        if (mDetailTO == null || TextUtils.isEmpty(ref)) {
            return;
        }

        OriginalDetailVideoTO videoTO = mVideos.get(ref);
        if (videoTO == null) {
            return;
        }

        // Passes both the stream URL and the plain video URL, with the article's news id, the same
        // constant 8L that toComment uses, and the article title.
        UiHelper.openVideo(mContext,
                videoTO.getStreamVideoUrl(),
                videoTO.getVideoUrl(),
                mDetailTO.getNewsId(),
                8L,
                mDetailTO.getNewsInfo().getTitle());

    }

    @JavascriptInterface
    public void toEditor() {
        if (mDetailTO != null) {
            OriginalEditorTO editorTO = mDetailTO.getRecommendEditor();
            // The editor page opens only when both the detail and its recommended editor are
            // present.
            if (editorTO != null) {
                UiHelper.openEditor(mContext, editorTO.getEditorId(), editorTO.getEditorName());
            }
        }
    }

    @JavascriptInterface
    public void toComment() {
        if (mDetailTO != null) {
            UiHelper.openComments(mContext, mDetailTO.getNewsId(), 8L, mDetailTO.getNewsInfo().getTitle());
        }
    }

    /**
     * Opens the gallery with each image URL of the article in list order, starting at
     * clickViewIndex; nothing opens when the article has no images, and GalleryActivity stays on
     * the first image when the index is out of range.
     */
    @JavascriptInterface
    public void toGallery(int clickViewIndex) {
        if (mDetailTO != null) {
            ArrayList<String> list = new ArrayList<>();
            List<OriginalDetailImageTO> images = mDetailTO.getImages();
            if (images != null && !images.isEmpty()) {
                for (OriginalDetailImageTO image : images) {
                    list.add(image.getUrl());
                }
            }
            if (!list.isEmpty()) {
                UiHelper.openGallery(mContext, list, clickViewIndex);
            }
        }
    }

    @JavascriptInterface
    public void toMoreComments(String newsId, String itemType, String title) {
        // Ids arrive from the page as strings, and text that is not a number makes Long.parseLong
        // throw NumberFormatException.
        long nid = Long.parseLong(newsId);
        long type = Long.parseLong(itemType);
        UiHelper.openComments(mContext, nid, type, title);
    }

    @JavascriptInterface
    public void toNewsDetail(String newsId) {
        // Only ids made entirely of digits are opened; anything else is ignored.
        if (TextUtils.isDigitsOnly(newsId)) {
            UiHelper.openNewsDetail(mContext, Long.valueOf(newsId));
        }
    }

    @JavascriptInterface
    public void toResDetail(String resId, String resourceType) {
        // As in toMoreComments, text that is not a number throws NumberFormatException here.
        long id = Long.parseLong(resId);
        long type = Long.parseLong(resourceType);
        UiHelper.openResourceDetail(mContext, type, id);
    }


    /**
     * Uses only the first package of the app's resource; a missing detail, ref, app, resource or
     * package list ends the call quietly.
     */
    @JavascriptInterface
    public void download(final String ref) {
        if (mDetailTO == null || TextUtils.isEmpty(ref)) {
            return;
        }

        OriginalAppTO appTO = mApps.get(ref);
        if (appTO == null || appTO.getResource() == null) {
            return;
        }

        final ResourceTO resource = appTO.getResource();
        List<PackageTO> packages = resource.getPackages();
        if (packages == null || packages.isEmpty()) {
            return;
        }
        final PackageTO packageTO = packages.get(0);

        // Posted so that the status check and the action it picks run on the main thread.
        DiguaApp.instance.getMainHandler().post(new StatusActionRunnable(this, resource, packageTO));
    }

    /**
     * Creates the download task with the application context rather than the activity, and passes
     * both the primary and the backup URLs in http and https form.
     */
    final void downloadApk(PackageTO packageTO, ResourceTO resourceTO) {
        Context context = mContext.getApplicationContext();
        DownloadTaskManager mTaskManager = DownloadTaskManager.getInstance(context);
        mTaskManager.createApkTask(
                packageTO.getDownloadUrl(),
                packageTO.getHttpsDownloadUrl(),
                resourceTO.getResourceType(),
                resourceTO.getId(),
                packageTO.getId(),
                resourceTO.getName(),
                resourceTO.getIconUrl(),
                packageTO.getPackageName(),
                packageTO.getVersionName(),
                packageTO.getVersionCode(),
                AppUtils.getSelectedPackageName(resourceTO),
                false,
                packageTO.getExtension(),
                packageTO.getFileSize(),
                packageTO.getDownloadBackupUrl(),
                packageTO.getHttpsBackupDownloadUrl());
    }

    /**
     * Precondition: the resource has at least one package, because get(0) is read unguarded;
     * download checks this before posting.
     */
    final DownloadState getResourceTOStatus(ResourceTO resource) {
        PackageTO packageTO = resource.getPackages().get(0);

        Long resourceType = resource.getResourceType();
        String mPackageName = packageTO.getPackageName();
        // The state is looked up with the same URL, resource type, ids, package name, extension
        // and version code that downloadApk passes when it creates the task.
        DownloadState downloadState = DownloadStateTracker.getDownloadState(
                mContext,
                packageTO.getDownloadUrl(),
                resourceType,
                resource.getId(),
                packageTO.getId(),
                mPackageName,
                packageTO.getExtension(),
                packageTO.getVersionCode(),
                resource);
        return downloadState;
    }
}
