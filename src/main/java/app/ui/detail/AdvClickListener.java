/*
 * Click handler for a download advertisement item: starts the download for the given app and
 * resource ids, then logs a view event for the download page with the game detail screen as its
 * source.
 */
package app.ui.detail;

import android.view.View;

import app.geetest.UiHelper;
import app.ui.EventTracker;

import com.obmelin.ui.widget.DownloadAdvItem;

public class AdvClickListener implements View.OnClickListener {
    public final DownloadAdvItem item;
    public final long appId;
    public final long resourceId;

    public AdvClickListener(DownloadAdvItem item, long appId, long resourceId) {
        this.item = item;
        this.appId = appId;
        this.resourceId = resourceId;
    }

    @Override
    public void onClick(View v) {
        UiHelper.startDownload(item.context, appId, resourceId, false, true);
        EventTracker.logEventRes("view", "downloadPage", "gameDetail", "0", resourceId, appId);
    }
}
