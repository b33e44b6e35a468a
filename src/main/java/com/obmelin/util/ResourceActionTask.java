/*
 * Runnable that resolves a resource's download state and picks an action by the state's ordinal:
 * ordinals 13, 15, 17 and 19 hand a matching callback to UiHelper.checkSilentInstall, 16 launches
 * the package's app directly, and any other ordinal does nothing. The callbacks read owner,
 * resource and pkg back from this task.
 */
package com.obmelin.util;

import app.download.model.DownloadState;
import app.ui.ActivityHolder;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

public class ResourceActionTask implements Runnable {
    public final VideoDetailJS owner;
    public final ResourceTO resource;
    public final PackageTO pkg;

    public ResourceActionTask(VideoDetailJS owner, ResourceTO resource, PackageTO pkg) {
        this.owner = owner;
        this.resource = resource;
        this.pkg = pkg;
    }

    @Override
    public void run() {
        DownloadState status = VideoDetailJS.createDownloadTask(owner, resource);
        // Cases follow the ordinal of the resolved download state.
        switch (status.ordinal()) {
            // Ordinals 13 and 17 both end in startDownload with fromAdv false, through two
            // different callback classes.
            case 13:
                UiHelper.checkSilentInstall(new DownloadCallback(this));
                break;
            case 15:
                UiHelper.checkSilentInstall(new InstallFileCallback(this));
                break;
            case 16:
                AppUtils.launchApp(ActivityHolder.appContext, pkg.getPackageName());
                break;
            case 17:
                UiHelper.checkSilentInstall(new DownloadFallbackCallback(this));
                break;
            case 19:
                UiHelper.checkSilentInstall(new OpenInstalledCallback(this));
                break;
        }
    }
}
