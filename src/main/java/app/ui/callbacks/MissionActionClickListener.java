/*
 * Opens the mission tapped on the welfare screen. It passes the mission id as a string and the
 * view mission type to UiHelper.openMission, with the activity's context; the clicked view is not
 * used.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;

/**
 * 任务打开监听
 */
public class MissionActionClickListener implements View.OnClickListener {
    public final WelfareActivity activity;
    public final MissionTO mission;

    public MissionActionClickListener(final WelfareActivity activity, final MissionTO mission) {
        this.activity = activity;
        this.mission = mission;
    }

    @Override
    public void onClick(View view) {
        UiHelper.openMission(activity.context, String.valueOf(mission.getMissionId()), mission.getViewMissionType());
    }
}
