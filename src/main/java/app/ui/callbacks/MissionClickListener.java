/*
 * Click listener that submits a mission's reward claim only while the mission has not been
 * accepted.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.MineTaskActivity;

public class MissionClickListener implements View.OnClickListener {
    public final MissionTO mission;
    public final MineTaskActivity activity;

    public MissionClickListener(MineTaskActivity activity, MissionTO mission) {
        this.activity = activity;
        this.mission = mission;
    }

    @Override
    public void onClick(View v) {
        // A null status type is drawn as NOT_ACCEPT (bindMissionStatus), so it counts as one here.
        if (mission.getViewMissionStatusType() == null || "NOT_ACCEPT".equals(mission.getViewMissionStatusType())) {
            // The clicked view must be a TextView, since it is cast and handed on to
            // submitMissionReward; any other status type makes the click do nothing.
            MineTaskActivity.submitMissionReward(activity, (TextView)v, mission);
        }
    }
}
