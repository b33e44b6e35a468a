/*
 * Click listener that opens a mission page from the activity's context field and the reward's view
 * mission type alone. Unlike the mission-row listener, it passes no mission id.
 */
package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.RewardMissionTO;
import com.obmelin.ui.MineTaskActivity;

/**
 * Routes to the reward/mission page.
 */
public class MineTaskRewardClickListener implements View.OnClickListener {

    public final MineTaskActivity activity;
    public final RewardMissionTO reward;

    public MineTaskRewardClickListener(MineTaskActivity activity, RewardMissionTO reward) {
        this.activity = activity;
        this.reward = reward;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openMissionPage(activity.context, reward.getViewMissionType());
    }
}
