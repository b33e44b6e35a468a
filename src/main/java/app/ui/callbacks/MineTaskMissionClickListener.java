/*
 * Click listener that passes the mission's id and the reward's view mission type to
 * MineTaskActivity.openActivityById. Both objects are fixed at construction and must be non-null
 * when the row is clicked.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.RewardMissionTO;
import com.obmelin.ui.MineTaskActivity;

/**
 * Opens the mission of a reward row.
 */
public class MineTaskMissionClickListener implements View.OnClickListener {

    public final MineTaskActivity activity;
    public final MissionTO mission;
    public final RewardMissionTO reward;

    public MineTaskMissionClickListener(MineTaskActivity activity, MissionTO mission, RewardMissionTO reward) {
        this.activity = activity;
        this.mission = mission;
        this.reward = reward;
    }

    @Override
    public void onClick(View v) {
        MineTaskActivity.openActivityById(activity, mission.getMissionId(), reward.getViewMissionType());
    }
}
