/*
 * Opens the reward mission for the mission's view mission type through UiHelper, using the task
 * screen's context. Unlike the welfare listener, it passes no mission id.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.RewardMissionTO;
import com.obmelin.ui.MineTaskActivity;

import app.geetest.UiHelper;

/**
 * 奖励任务点击监听
 */
public class RewardMissionClickListener implements View.OnClickListener {
    public final MineTaskActivity activity;
    public final RewardMissionTO mission;

    public RewardMissionClickListener(final MineTaskActivity activity, final RewardMissionTO mission) {
        this.activity = activity;
        this.mission = mission;
    }

    @Override
    public void onClick(View view) {
        UiHelper.openRewardMission(activity.context, mission.getViewMissionType());
    }
}
