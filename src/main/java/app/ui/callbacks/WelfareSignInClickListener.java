/*
 * Click listener that asks the welfare activity to load its sign-in status with true, then logs a
 * gift_center_signin view event with no extra fields.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.WelfareActivity;

import app.ui.EventTracker;

public final class WelfareSignInClickListener implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareSignInClickListener(WelfareActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.loadSignInStatus(true);
        // The event is logged right after loadSignInStatus returns, so one event is recorded per
        // click.
        EventTracker.logEvent(
                "view",
                "gift_center_signin",
                null,
                null
        );
    }
}
