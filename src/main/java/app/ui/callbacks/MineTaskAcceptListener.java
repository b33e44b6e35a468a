/*
 * Handles the reply to accepting a task from the task detail screen. Both paths run the base
 * ResponseHandler logic first and then re-enable the action button. On success, the task is marked
 * ACCEPTED, the button is refreshed, and a ValueHolder carrying the mission id is posted on
 * EventBus. Code 403 opens the login prompt on the current activity. Any other reply shows a
 * failure toast.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.MineTaskDetailActivity;

import app.data.request.ResponseHandler;
import app.event.ValueHolder;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import de.greenrobot.event.EventBus;

public class MineTaskAcceptListener extends ResponseHandler<DGRespTO> {

    public final MineTaskDetailActivity activity;

    public MineTaskAcceptListener(MineTaskDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Re-enabling the button on error lets the user tap accept again.
        activity.actionButton.setEnabled(true);
    }

    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        // The button is re-enabled before the null check, so an empty reply still leaves it
        // usable.
        activity.actionButton.setEnabled(true);

        if (response == null) return;
        if (response.isSuccess()) {
            // The status must change before updateActionButton runs, because the button is
            // refreshed from the updated task detail.
            activity.taskDetail.setViewMissionStatusType("ACCEPTED");
            activity.updateActionButton();
            EventBus.getDefault().post(new ValueHolder(activity.taskDetail.getMissionId()));
            ToastHelper.getInstance(activity).showToast(R.string.mine_mission_accept_success, Toast.LENGTH_SHORT);
        } else if (response.getCode() == 403) {
            UiUtils.showLoginPrompt(ActivityHolder.current, true);
        } else {
            ToastHelper.getInstance(activity).showToast(R.string.mine_mission_accept_failed, Toast.LENGTH_SHORT);
        }
    }
}
