package app.backup.task;

import android.content.Context;

import app.data.ResourceCache;
import app.data.request.ResponseHandler;
import app.db.table.ApkTable;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.mgmt.domain.Resource;

import java.util.List;

/**
 * Stores the server's resources for the installed packages (off the main thread), then refreshes
 * the upgrade state and tells the lists.
 */
public class ResourceUpdateTask implements Runnable {

    private final DGBaseTO<List<ResourceTO>> response;

    public ResourceUpdateTask(ResponseHandler<?> handler, DGBaseTO<List<ResourceTO>> response) {
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null || response.getData() == null) {
            return;
        }
        Context context = DiguaApp.getInstance();
        List<Resource> resources = ResourceUtil.toResources(response.getData());
        ResourceCache.insertResources(context, resources);
        AppUtils.notifyUpgradeAvailable(context, resources, false);
        DownloadStateTracker.checkUpgrades(context);
        context.getContentResolver().notifyChange(ApkTable.CONTENT_URI, null);
        context.getContentResolver().notifyChange(AppUtils.mgmtListStatusUri(), null);
    }
}
