/*
 * Result callback that, when signalled done, starts install preparation for a resource detail
 * through AppUtils.prepareInstall, with an UpgradeCallback bound to the progress button, and then
 * logs a download event.
 */
package app.download.action;

import android.content.Context;

import app.ui.EventTracker;
import app.ui.ResultCallback;
import app.ui.AppUtils;

import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DetailDownloadTask implements ResultCallback {
    public final Context ctx;
    public final ResourceDetailTO detail;
    public final String eventTag;
    public final ListProgressBtn lpb;

    @Override
    public void onDone() {
        AppUtils.prepareInstall(ctx, detail, eventTag, new UpgradeCallback(lpb, detail));

        // Logged once prepareInstall returns, with source "gameDetail", an empty third field and
        // "0" as the fourth, plus the detail's id and resource type.
        EventTracker.logEventRes("download", "gameDetail", "", "0", detail.getId(), detail.getResourceType());
    }

    public DetailDownloadTask(Context ctx, ResourceDetailTO detail, String eventTag, ListProgressBtn lpb) {
        this.ctx = ctx;
        this.detail = detail;
        this.eventTag = eventTag;
        this.lpb = lpb;
    }
}
