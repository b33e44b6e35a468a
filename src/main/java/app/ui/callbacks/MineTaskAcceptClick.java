/*
 * Lets sharing start only when the mission of the list's first resource has a status other than
 * null or NOT_ACCEPT. In that case it stores the clicked resource on the activity and runs
 * MineTaskShareRunnable on a new thread; otherwise it shows a hint toast.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.MineTaskActivity;

import app.ui.ToastHelper;

import java.util.List;

public class MineTaskAcceptClick implements View.OnClickListener {

    public final MineTaskActivity activity;
    public final List resources;
    public final ResourceTO resource;

    public MineTaskAcceptClick(MineTaskActivity activity, List resources, ResourceTO resource) {
        this.activity = activity;
        this.resources = resources;
        this.resource = resource;
    }

    @Override
    public void onClick(View view) {
        // Element 0 decides for any clicked resource; an empty list throws here.
        ResourceTO r = (ResourceTO) resources.get(0);
        MissionTO missionRewardSimpleTO = r.getMissionRewardSimpleTO();
        if (missionRewardSimpleTO != null) {
            if (!(missionRewardSimpleTO.getViewMissionStatusType() == null || "NOT_ACCEPT".equals(missionRewardSimpleTO.getViewMissionStatusType()))) {
                // This is set before the thread starts so the runnable finds it on the activity.
                activity.shareResource = resource;
                new Thread(new MineTaskShareRunnable(activity)).start();
                return;
            }
        }
        ToastHelper.getInstance(activity.context).showToast(R.string.dosnot_innto_task_view_hint_text, Toast.LENGTH_SHORT);
    }
}
