/*
 * Acts on a resource according to the status that the host's jsInterface reports for it. Each
 * listed action except the app launch first goes through UiHelper.checkSilentInstall, and the real
 * work runs in the ResultCallback's onDone: starting the APK download, refreshing the notification
 * for the cached file, or caching the latest icon. Statuses not listed do nothing.
 */
package app.ui.fragment;

import app.data.ApkRecordDao;
import app.ui.ActivityHolder;
import app.ui.FileUtil;
import app.ui.ResultCallback;
import app.geetest.UiHelper;

import app.ui.AppUtils;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.fragment.DownloadResponseListener;

import java.io.File;

public class ResourceStatusRunnable implements Runnable {

    public final DownloadResponseListener host;

    public final ResourceTO resource;

    public final PackageTO pkg;

    public ResourceStatusRunnable(DownloadResponseListener host, ResourceTO resource, PackageTO pkg) {
        this.host = host;
        this.resource = resource;
        this.pkg = pkg;
    }

    @Override
    public void run() {
        // The switch uses the enum's ordinal, so the branches depend on the order in which the
        // status constants are declared; inserting or reordering constants changes which case
        // runs.
        switch (this.host.jsInterface.getResourceTOStatus(this.resource).ordinal()) {
            case 13:
                // Cases 13 and 17 start the same download through downloadApk with the package and
                // the resource.
                UiHelper.checkSilentInstall(new ResultCallback() {
                    @Override
                    public void onDone() {
                        ResourceStatusRunnable.this.host.jsInterface.downloadApk(ResourceStatusRunnable.this.pkg,
                                ResourceStatusRunnable.this.resource);
                    }
                });
                return;
            case 15:
                UiHelper.checkSilentInstall(new ResultCallback() {
                    @Override
                    public void onDone() {
                        // Only this branch checks pkg for null; the cached file is found from the
                        // download URL, the resource type and id, and the package id, name and
                        // extension.
                        if (ResourceStatusRunnable.this.pkg != null) {
                            File cacheFile = FileUtil.getCachedFile(ResourceStatusRunnable.this.host.jsInterface.mContext,
                                    ResourceStatusRunnable.this.pkg.getDownloadUrl(),
                                    ResourceStatusRunnable.this.resource.getResourceType(),
                                    ResourceStatusRunnable.this.resource.getId(),
                                    ResourceStatusRunnable.this.pkg.getId(),
                                    ResourceStatusRunnable.this.pkg.getPackageName(),
                                    ResourceStatusRunnable.this.pkg.getExtension());
                            ApkRecordDao.refreshNotification(ResourceStatusRunnable.this.host.jsInterface.mContext,
                                    cacheFile.getPath());
                        }
                    }
                });
                return;
            case 16:
                // Launches the app by package name at once, without the silent-install check.
                AppUtils.launchApp(ActivityHolder.context, this.pkg.getPackageName());
                return;
            case 17:
                UiHelper.checkSilentInstall(new ResultCallback() {
                    @Override
                    public void onDone() {
                        ResourceStatusRunnable.this.host.jsInterface.downloadApk(ResourceStatusRunnable.this.pkg,
                                ResourceStatusRunnable.this.resource);
                    }
                });
                return;
            case 19:
                UiHelper.checkSilentInstall(new ResultCallback() {
                    @Override
                    public void onDone() {
                        // Caches the icon for the package's current version code.
                        AppUtils.cacheLatestIcon(ResourceStatusRunnable.this.host.jsInterface.mContext,
                                ResourceStatusRunnable.this.pkg.getPackageName(),
                                ResourceStatusRunnable.this.pkg.getVersionCode());
                    }
                });
                return;
            default:
                return;
        }
    }
}
