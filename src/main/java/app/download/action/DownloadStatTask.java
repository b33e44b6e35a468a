/*
 * Callback run after a preceding check completes. It starts preparing the install of a detailed
 * resource, with a DownloadProgressCallback bound to the list button. It then logs a download
 * event for the game-detail screen with the resource's id and type.
 */
package app.download.action;

import android.content.Context;

import app.ui.EventTracker;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DownloadStatTask implements ResultCallback {
    public final Context context;
    public final ResourceDetailTO detail;
    public final ListProgressBtn button;

    public DownloadStatTask(Context context, ResourceDetailTO detail, ListProgressBtn button) {
        this.context = context;
        this.detail = detail;
        this.button = button;
    }

    @Override
    public final void onDone() {
        AppUtils.prepareInstall(context, detail, null, new DownloadProgressCallback(button, detail));
        // The event is logged as soon as prepareInstall returns, not from the download callback.
        EventTracker.logEventRes("download", "gameDetail", "", "0", detail.getId(), detail.getResourceType());
    }
}
