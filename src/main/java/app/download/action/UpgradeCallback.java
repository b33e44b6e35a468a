/*
 * Download callback that binds the list button to UPGRADING_DOWNLOADING for the detailed resource
 * when a download starts. The download id it receives is not used.
 */
package app.download.action;

import app.download.model.DownloadState;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class UpgradeCallback implements DownloadCallback {
    public final ListProgressBtn progressButton;
    public final ResourceDetailTO resourceDetail;

    public UpgradeCallback(ListProgressBtn progressButton, ResourceDetailTO resourceDetail) {
        this.progressButton = progressButton;
        this.resourceDetail = resourceDetail;
    }

    @Override
    public final void onDownloadStarted(long id) {
        progressButton.bind(DownloadState.UPGRADING_DOWNLOADING, resourceDetail);
    }
}
