/*
 * Holds one button and one resource, both fixed at construction, and rebinds that pair each time a
 * download start is reported.
 */
package app.download.action;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;
import app.download.model.DownloadState;

/**
 * Shows the upgrade download state on the button when called.
 */
public final class ProgressCallback implements DownloadCallback {

    public ProgressCallback(ListProgressBtn progressBtn, ResourceTO resourceTO) {
        this.progressBtn = progressBtn;
        this.resourceTO = resourceTO;
    }

    public final ListProgressBtn progressBtn;
    public final ResourceTO resourceTO;

    @Override
    public final void onDownloadStarted(long downloadId) {
        ListProgressBtn progressButton = this.progressBtn;
        ResourceTO resource = this.resourceTO;

        DownloadState downloadState = DownloadState.UPGRADING_DOWNLOADING;
        progressButton.bind(downloadState, resource);
    }
}
