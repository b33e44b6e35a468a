/*
 * Click listener that opens the screen for one mission, passing its mission id and the reward's
 * view mission type to MineTaskActivity.openActivityById.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.RewardMissionTO;
import com.obmelin.ui.MineTaskActivity;

public class MineTaskRewardClickListener2 implements View.OnClickListener {
    public final MissionTO mission;
    public final RewardMissionTO reward;
    public final MineTaskActivity activity;

    /**
     * Mission and reward are both read on every click, so neither may be null.
     */
    public MineTaskRewardClickListener2(MineTaskActivity activity, MissionTO mission, RewardMissionTO reward) {
        this.activity = activity;
        this.mission = mission;
        this.reward = reward;
    }

    @Override
    public void onClick(View v) {
        MineTaskActivity.openActivityById(activity, mission.getMissionId(), reward.getViewMissionType());
    }
}
