/*
 * Opens the task detail screen for one mission, passing the mission detail along, and logs a view
 * event labelled with the mission's description.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ui.EventTracker;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.TaskDetailActivity;
import com.obmelin.ui.WelfareActivity;

import java.util.Objects;

public final class WelfareTaskDetailClickListener implements View.OnClickListener {
    public final WelfareActivity activity;
    public final MissionTO mission;

    public WelfareTaskDetailClickListener(WelfareActivity activity, MissionTO mission) {
        this.activity = activity;
        this.mission = mission;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        MissionTO mission = this.mission;
        Objects.requireNonNull(activity);
        Intent taskIntent = new Intent(activity, TaskDetailActivity.class);
        taskIntent.putExtra("data", mission.getMissionDetail());
        activity.startActivity(taskIntent);
        // The label joins a fixed prefix and the description. A description of "share" gives
        // "dailymission_share", and a null description gives "dailymission_null".
        EventTracker.logEvent("view", "gift_center_dailymission", null, "dailymission_" + mission.getDescription());
    }
}
