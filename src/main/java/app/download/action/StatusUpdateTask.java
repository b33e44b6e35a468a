/*
 * Runnable that reads the resource's state through AppUtils.getResourceStatus on whichever thread
 * runs it. It then hands that state to a StatusUpdateTask2 posted on the app's main handler.
 */
package app.download.action;

import android.content.Context;

import app.download.model.DownloadState;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

/**
 * Looks up the resource's download state and posts it to the main thread for the button.
 */
public final class StatusUpdateTask implements Runnable {
    public StatusUpdateTask(Context context, ResourceTO resourceTO, ListProgressBtn progressBtn) {
        this.context = context;
        this.resourceTO = resourceTO;
        this.progressBtn = progressBtn;
    }

    public final Context context;
    public final ResourceTO resourceTO;
    public final ListProgressBtn progressBtn;

    @Override
    public final void run() {
        // The lookup runs even when progressBtn is null; only the post is skipped. The posted task
        // gets the state as of this lookup.
        DownloadState status = AppUtils.getResourceStatus(this.context, this.resourceTO);
        if (this.progressBtn != null) {
            DiguaApp.instance.getMainHandler().post(new StatusUpdateTask2( context, resourceTO, progressBtn, status));
        }
    }
}
