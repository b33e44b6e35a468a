package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.MineTaskActivity;

import app.geetest.UiHelper;

/**
 * Button of a reward mission row: a mission not taken yet is taken; any other opens the mission.
 */
public class MissionSubmitClickListener implements View.OnClickListener {
    public final MineTaskActivity activity;
    public final MissionTO mission;

    public MissionSubmitClickListener(MineTaskActivity activity, MissionTO mission) {
        this.activity = activity;
        this.mission = mission;
    }

    @Override
    public void onClick(View v) {
        if ("NOT_ACCEPT".equals(mission.getViewMissionStatusType())) {
            MineTaskActivity.submitMissionReward(activity, (TextView) v, mission);
        } else {
            UiHelper.openMission(activity, String.valueOf(mission.getMissionId()), mission.getViewMissionType());
        }
    }
}
