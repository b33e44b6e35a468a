/*
 * Runs on the main thread after the page asks for a download, looks up the resource's download
 * state and picks an action from it. Four states go through UiHelper.checkSilentInstall with a
 * ResultCallback that receives this runnable and reads js, resource and packageTO back from it;
 * one state launches the app directly.
 */
package com.obmelin.original.detail;

import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

public class StatusActionRunnable implements Runnable {

    public final OriginalDetailJS js;
    public final ResourceTO resource;
    public final PackageTO packageTO;

    public StatusActionRunnable(OriginalDetailJS js, ResourceTO resource, PackageTO packageTO) {
        this.js = js;
        this.resource = resource;
        this.packageTO = packageTO;
    }

    @Override
    public void run() {
        // The dispatch depends on the declaration order of DownloadState, so reordering its
        // constants changes which action runs; ordinals not listed here do nothing.
        DownloadState actionEnum = js.getResourceTOStatus(resource);
        // dispatch on the ordinal of the download state
        switch (actionEnum.ordinal()) {
            case 13:
                UiHelper.checkSilentInstall(new RetryDownloadApkAction(this));
                break;
            // 安装
            case 15:
                UiHelper.checkSilentInstall(new InstallFileAction(this));
                break;
            case 16:
                // Launches through the current foreground activity held by ActivityHolder, not the
                // article activity.
                AppUtils.launchApp(ActivityHolder.currentActivity, packageTO.getPackageName());
                break;
            // 下载
            case 17:
                UiHelper.checkSilentInstall(new DownloadApkAction(this));
                break;
            // 打开
            case 19:
                UiHelper.checkSilentInstall(new OpenInstalledAppAction(this));
                break;
            default:
                break;
        }
    }
}
