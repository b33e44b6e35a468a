/*
 * Welfare-screen click handler: logged-in users get the daily mission page and a logged view
 * event, while others are sent to login with request code 2010.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.obmelin.ui.WelfareActivity;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.UiUtils;

public final class DailyMissionMoreClick
implements View.OnClickListener {
    public final WelfareActivity activity;

    public DailyMissionMoreClick(WelfareActivity welfareActivity) {
        this.activity = welfareActivity;
    }

    @Override
    public final void onClick(View view) {
        Context context = activity.context;
        // The static flag is read on every click, so the branch follows the login state at that
        // moment.
        if (AccountManager.loggedIn) {
            UiHelper.openDailyMission(context);
            EventTracker.logEvent("view", "gift_center_dailymission", null, "dailymissionmore");
        } else {
            UiUtils.startLogin(activity, 2010);
        }
    }
}
