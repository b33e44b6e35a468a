/*
 * Reward button for one mission on the welfare screen. Logged-in users get the reward dialog for
 * the mission with REWARD_ONE_PROPS, and a view event is logged. Others are sent to login with
 * request code 2010.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.UiUtils;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.WelfareActivity;

public class WelfareRewardClickListener implements View.OnClickListener {
	public final WelfareActivity welfareActivity;
	public final MissionTO mission;

	public WelfareRewardClickListener(WelfareActivity welfareActivity, MissionTO mission) {
		this.welfareActivity = welfareActivity;
		this.mission = mission;
	}

	@Override
	public void onClick(View v) {
		Context context = welfareActivity.context;
		if (AccountManager.loggedIn) {
			// The mission id is passed to the dialog as a string.
			UiHelper.openRewardDialog(context, String.valueOf(mission.getMissionId()), "REWARD_ONE_PROPS");
			// Logged only after the dialog is asked to open, and only for logged-in users.
			EventTracker.logEventRes("view", "welfare", null, "wel_task", mission.getMissionId(), 0L);
		} else {
			UiUtils.requireLogin(welfareActivity, 2010);
		}
	}
}
