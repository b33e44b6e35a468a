/*
 * On click, opens the user page when an account is logged in. Otherwise it starts the login flow
 * with request code 2010 and posts TaskUpdateEvent(1) on the default EventBus.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.UiUtils;
import app.account.AccountManager;
import app.event.TaskUpdateEvent;
import com.obmelin.ui.widget.ResDetailContent;

public final class ResDetailContentClickListener implements View.OnClickListener {
    public final ResDetailContent content;

    public ResDetailContentClickListener(ResDetailContent resDetailContent) {
        this.content = resDetailContent;
    }

    @Override
    public final void onClick(View v) {
        ResDetailContent resDetailContent = this.content;
        Context context = resDetailContent.context;
        if (AccountManager.loggedIn) {
            UiHelper.openUserPage(context);
        } else {
            // The event is posted right after the login screen is requested, before its outcome is
            // known.
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
            de.greenrobot.event.EventBus.getDefault().post(new TaskUpdateEvent(1));
        }
    }
}
