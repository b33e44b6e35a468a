/*
 * Starts an APK download for the package the user picks from a resource's package list. The tapped
 * position indexes the resource's packages. That package's URLs, backup URLs, version and size go
 * to DownloadTaskManager.createApkTask, along with the resource's name and icon and the stored id
 * and channel.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;

import app.download2.DownloadTaskManager;

/**
 * 资源下载Item点击
 */
public final class ResourceDownloadItemClickListener implements AdapterView.OnItemClickListener {
    public final ResourceDetailTO resource;
    public final Long resourceId;
    public final String channel;

    public ResourceDownloadItemClickListener(final ResourceDetailTO resource, final Long resourceId, final String channel) {
        this.resource = resource;
        this.resourceId = resourceId;
        this.channel = channel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fields are copied into locals; the resource is held as a ResourceTO, so only that type's
        // members are used.
        ResourceTO resource = this.resource;
        Long resourceId = this.resourceId;
        String channel = this.channel;

        // The list must show packages in the same order as getPackages, since position indexes it
        // directly; position 2 picks the third package.
        PackageTO pack = resource.getPackages().get(position);
        String downloadUrl = pack.getDownloadUrl();
        String httpsDownloadUrl = pack.getHttpsDownloadUrl();
        String extension = pack.getExtension();
        String backupUrl = pack.getDownloadBackupUrl();
        String httpsBackupDownloadUrl = pack.getHttpsBackupDownloadUrl();
        DownloadTaskManager mgr = DownloadTaskManager.getInstance(DiguaApp.instance.getApplicationContext());
        // Both ids are sent: resourceId is the id passed in, and resource.getId() is the
        // resource's own id.
        mgr.createApkTask(downloadUrl, httpsDownloadUrl, resourceId, resource.getId(), pack.getId(), resource.getName(),
                resource.getIconUrl(), channel, pack.getVersionName(), pack.getVersionCode(), null, false, extension,
                pack.getFileSize(), backupUrl, httpsBackupDownloadUrl);
    }
}
