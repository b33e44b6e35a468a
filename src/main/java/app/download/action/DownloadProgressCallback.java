/*
 * Download-start callback that redraws the progress button as downloading for the captured detail.
 * Unlike ResourceDownloadCallback, it ignores the download id it receives.
 */
package app.download.action;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import app.download.model.DownloadState;

public final class DownloadProgressCallback implements DownloadCallback {
    public final ListProgressBtn lpb;
    public final ResourceDetailTO detail;

    @Override
    public void onDownloadStarted(long downloadId) {
        lpb.bind(DownloadState.DOWNLOADING, detail);
    }

    public DownloadProgressCallback(ListProgressBtn lpb, ResourceDetailTO detail) {
        this.lpb = lpb;
        this.detail = detail;
    }
}
