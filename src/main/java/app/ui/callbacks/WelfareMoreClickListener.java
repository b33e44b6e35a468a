/*
 * When the user is logged in, it opens the mission centre and logs a view event for the more-tasks
 * entry. Otherwise it asks for login with request code 2010 and logs nothing.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.obmelin.ui.WelfareActivity;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.UiUtils;

/**
 * 福利页更多任务点击监听
 */
public final class WelfareMoreClickListener implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareMoreClickListener(final WelfareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Context context = activity.context;
        if (AccountManager.loggedIn) {
            UiHelper.openMissionCenter(context);

            EventTracker.logEventRes("view", "welfare", null, "wel_task_more", 0L,
                    0L);
        } else {
            UiUtils.requireLogin(activity, 2010);
        }
    }
}
