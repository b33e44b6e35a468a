/*
 * Background task that queues a download for each resource in one page of results, then clears the
 * presenter's saved downloads. It reaches the download store through host.presenter and closes the
 * host's dialog when done.
 */
package app.ui;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import common.async.AsyncTaskBase;

import java.util.Iterator;
import java.util.List;

public class PackageDownloadTask extends AsyncTaskBase<Void, String, Void> {
    public final PageableResponseListener host;
    public final DGPageableTO page;

    public PackageDownloadTask(PageableResponseListener host, DGPageableTO page) {
        super();
        this.host = host;
        this.page = page;
    }


    /**
     * Any exception, such as a null package list or an item that is not a ResourceTO, is logged
     * and ends the loop there. Later resources are not queued and clearSavedDownloads is skipped,
     * but the finally block still dismisses the dialog.
     */
    @Override
    public Void doInBackground(Void[] params) {
        try {
            List resTOList = this.page.getList();
            if ((resTOList != null) && (!resTOList.isEmpty())) {
                Iterator eachGame = resTOList.iterator();
                while (eachGame.hasNext()) {
                    ResourceTO resource = (ResourceTO) eachGame.next();
                    // A resource with an empty package list is skipped, and only the first package
                    // of each other resource is queued.
                    if (resource.getPackages().size() > 0) {
                        PackageTO packageTO = resource.getPackages().get(0);
                        this.host.presenter.downloadStore.createApkTask(packageTO.getDownloadUrl(),
                                packageTO.getHttpsDownloadUrl(), resource.getResourceType(),
                                resource.getId(), packageTO.getId(), resource.getName(),
                                resource.getIconUrl(), packageTO.getPackageName(),
                                packageTO.getVersionName(), packageTO.getVersionCode(), null,
                                true, packageTO.getExtension(), packageTO.getFileSize(),
                                packageTO.getDownloadBackupUrl(),
                                packageTO.getHttpsBackupDownloadUrl());
                    }
                }
            }

            this.host.presenter.clearSavedDownloads();
        } catch (Exception e) {
            DebugFlags.log(OldDownloadScanner.TAG, "", e);
        } finally {
            this.host.dialog.dismiss();
        }

        return null;
    }

    @Override
    public void onProgressUpdate(String[] values) {
        this.host.dialog.setMessage(values[0]);
    }
}
