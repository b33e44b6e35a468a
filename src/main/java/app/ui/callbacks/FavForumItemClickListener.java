package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

import app.download2.DownloadTaskManager;

/**
 * The scanned resource's version list: the picked row's package is downloaded with its primary,
 * https and backup addresses, as a single package is.
 */
public class FavForumItemClickListener implements AdapterView.OnItemClickListener {
    public final ResourceTO resource;
    public final Long resourceId;
    public final String channel;

    public FavForumItemClickListener(ResourceTO resource, Long resourceId, String channel) {
        this.resource = resource;
        this.resourceId = resourceId;
        this.channel = channel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<PackageTO> packages = resource.getPackages();
        if (packages == null || position < 0 || position >= packages.size()) {
            return;
        }
        PackageTO pkg = packages.get(position);
        DownloadTaskManager.getInstance(DiguaApp.instance.getApplicationContext()).createApkTask(
                pkg.getDownloadUrl(), pkg.getHttpsDownloadUrl(), resourceId, resource.getId(), pkg.getId(),
                resource.getName(), resource.getIconUrl(), channel, pkg.getVersionName(), pkg.getVersionCode(),
                null, false, pkg.getExtension(), pkg.getFileSize(), pkg.getDownloadBackupUrl(),
                pkg.getHttpsBackupDownloadUrl());
    }
}
