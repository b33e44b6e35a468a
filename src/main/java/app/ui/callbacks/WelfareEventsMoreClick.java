/*
 * Welfare-screen click handler that opens the event list and logs the view, unless
 * AppUtils.isFastClick reports a rapid repeat, which drops the click entirely.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;

public final class WelfareEventsMoreClick
implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareEventsMoreClick(WelfareActivity welfareActivity) {
        this.activity = welfareActivity;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isFastClick()) {
            UiHelper.openEventList(activity.context);
            EventTracker.logEvent("view", "gift_center_events", null, "eventsmore");
        }
    }
}
