/*
 * On click, opens a VIP privilege's web page titled with its award title and logs a welfare view
 * event that carries the same URL.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.WelfareVipPrivilegeTO;
import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;
import app.ui.EventTracker;

public class WelfareVipClickListener implements View.OnClickListener {

    public final WelfareVipPrivilegeTO privilege;

    public final WelfareActivity activity;

    public WelfareVipClickListener(WelfareActivity activity, WelfareVipPrivilegeTO privilege) {
        this.activity = activity;
        this.privilege = privilege;
    }

    @Override
    public void onClick(View v) {
        // Unlike the other welfare listeners, this one has no fast-repeat guard.
        UiHelper.openWebPage(activity.context, privilege.getAwardTitle(), privilege.getUrl());
        EventTracker.logEventWithLink("view", "welfare", null, "wel_vip", 0L, 0L, privilege.getUrl());
    }
}
