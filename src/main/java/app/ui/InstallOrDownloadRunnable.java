package app.ui;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.UpgradeTO;

import app.download2.DownloadTaskManager;

/**
 * Queues the download of the client's new version. Asked for by the user (install), the download
 * is shown in the download list; started on its own after an update check, it stays hidden.
 */
public class InstallOrDownloadRunnable implements Runnable {
    public final UpgradeManager manager;
    public final boolean isInstall;

    public InstallOrDownloadRunnable(UpgradeManager manager, boolean isInstall) {
        this.manager = manager;
        this.isInstall = isInstall;
    }

    @Override
    public void run() {
        UpgradeTO upgrade = manager.upgradeTO;
        PackageTO pkg = manager.packageTO;
        if (upgrade == null || pkg == null) {
            return;
        }
        DiguaApp app = DiguaApp.instance;
        String url = manager.appendQueryParams(app, pkg.getDownloadUrl(), manager.localVersionCode);
        String httpsUrl = manager.appendQueryParams(app, pkg.getHttpsDownloadUrl(), manager.localVersionCode);
        DownloadTaskManager.getInstance(app).createApkTaskChecked(url, httpsUrl, upgrade.getResourceType(),
                upgrade.getId(), pkg.getId(), upgrade.getName(), upgrade.getIconUrl(), pkg.getPackageName(),
                pkg.getVersionName(), pkg.getVersionCode(), pkg.getPackageName(), false, isInstall, pkg.getExtension(),
                pkg.getFileSize(), pkg.getDownloadBackupUrl(), pkg.getHttpsBackupDownloadUrl());
    }
}
