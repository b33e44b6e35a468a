/*
 * Opens a gift-center action's forward URL from a welfare action item and logs a view event for
 * it.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.ui.widget.WelfareActionLayout;

import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;

public final class GiftClickListener implements View.OnClickListener {
    public final WelfareActionLayout.ActionViewHolder owner;
    public final ActionTO action;

    public GiftClickListener(WelfareActionLayout.ActionViewHolder owner, ActionTO actionTO) {
        this.owner = owner;
        action = actionTO;
    }

    public final void onClick(View view) {
        WelfareActionLayout.ActionViewHolder viewHolder = owner;
        ActionTO action = this.action;

        // A fast repeat click opens nothing and logs nothing.
        if (!AppUtils.isFastRepeatClick()) {
            UiHelper.openUrl(viewHolder.itemView.getContext(), "", action.getForwardUrl());
            // The label is the title prefixed with events_: a title Spring gives events_Spring,
            // and a null title gives events_null.
            EventTracker.logEvent("view", "gift_center_events", null, "events_" + action.getTitle());
        }
    }
}
