/*
 * Download-start callback that stores the new download id on the resource and then redraws the
 * progress button as downloading. Because of this order, bind receives a resource that already
 * holds the id.
 */
package app.download.action;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import app.download.model.DownloadState;

public final class ResourceDownloadCallback implements DownloadCallback {
    public final ResourceTO resourceTO;
    public final ListProgressBtn lpb;

    @Override
    public void onDownloadStarted(long downloadId) {
        resourceTO.setDownloadId(downloadId);
        lpb.bind(DownloadState.DOWNLOADING, resourceTO);
    }

    public ResourceDownloadCallback(ResourceTO resourceTO, ListProgressBtn lpb) {
        this.resourceTO = resourceTO;
        this.lpb = lpb;
    }
}
