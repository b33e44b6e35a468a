/*
 * Completes a request to accept a welfare task. It re-enables the item's obtain button, then acts
 * on the reply: it marks the mission accepted and redraws the item, prompts login, or shows a
 * failure toast. The base handler runs first on both the success and the error path.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.WelfareActivity;
import com.obmelin.ui.widget.WelfareTaskItem;

public class WelfareTaskResponseListener extends ResponseHandler<DGRespTO> {

    public final WelfareActivity welfareActivity;
    public final WelfareTaskItem taskItem;
    public final MissionTO mission;

    public WelfareTaskResponseListener(WelfareActivity welfareActivity, Context context, WelfareTaskItem taskItem, MissionTO mission) {
        super(context);
        this.welfareActivity = welfareActivity;
        this.taskItem = taskItem;
        this.mission = mission;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // The button is re-enabled on error too, so a failed request can be retried; a null button
        // is skipped.
        if (taskItem.getTaskObtain() != null) {
            taskItem.getTaskObtain().setEnabled(true);
        }

    }

    @Override
    public void onResponse(DGRespTO respTO) {
        super.onResponse(respTO);
        {
            if (taskItem.getTaskObtain() != null) {
                taskItem.getTaskObtain().setEnabled(true);
            }
            if (respTO != null) {
                // Success sets the status to "ACCEPTED" locally and redraws the item with it.
                if (respTO.isSuccess()) {
                    //领取成功
                    ToastHelper.getInstance(welfareActivity.context).showToast(R.string.toast_received_mission_success, Toast.LENGTH_SHORT);
                    mission.setViewMissionStatusType("ACCEPTED");
                    taskItem.setData(mission);
                } else if (respTO.getCode() == -28) {
                    mission.setViewMissionStatusType("ACCEPTED");
                    taskItem.setData(mission);
                    ToastHelper.getInstance(welfareActivity).showToast(R.string.take_in_task, Toast.LENGTH_SHORT);
                } else if (respTO.getCode() == 403) {
                    UiUtils.showLoginPrompt(ActivityHolder.current, true);
                } else {
                    ToastHelper.getInstance(welfareActivity.context).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
                }
            } else {
                // A null reply is treated as a failure.
                ToastHelper.getInstance(welfareActivity.context).showToast(R.string.toast_failure, Toast.LENGTH_SHORT);
            }
        }
    }
}
