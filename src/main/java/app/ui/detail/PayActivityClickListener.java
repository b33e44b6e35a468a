/*
 * Opens a pay activity from a detail view: type 7 opens a game detail screen, and any other type
 * opens its URL as a page titled with the activity name.
 */
package app.ui.detail;

import android.text.TextUtils;
import android.view.View;

import com.obmelin.data.api.to.NetGamePayActivityTO;
import com.obmelin.ui.widget.ResDetailContent;

import app.geetest.UiHelper;
import app.ui.AppUtils;

public final class PayActivityClickListener implements View.OnClickListener {
    public final ResDetailContent detailView;
    public final NetGamePayActivityTO payActivity;

    public PayActivityClickListener(ResDetailContent detailView, NetGamePayActivityTO payActivity) {
        this.detailView = detailView;
        this.payActivity = payActivity;
    }

    public final void onClick(View view) {
        ResDetailContent content = detailView;
        NetGamePayActivityTO activityTO = payActivity;

        // An empty URL or a fast repeat click does nothing, and the repeat check runs only once
        // the URL is known to be non-empty.
        if (!TextUtils.isEmpty(activityTO.getUrl()) && !AppUtils.isFastRepeatClick()) {
            if (activityTO.getType() == 7) {
                // For type 7 the URL must hold a numeric game id such as 12345; anything else
                // makes Long.valueOf throw NumberFormatException.
                long gameId = Long.valueOf(activityTO.getUrl());
                UiHelper.openGameDetail(content.context, Long.valueOf(gameId), 14L);
            }
            else {
                String name = activityTO.getName();
                UiHelper.openUrl(content.context, name, activityTO.getUrl());
            }
        }
    }
}
