/*
 * Handles the server's reply to a mission-accept request and updates the mission's button. The
 * button is re-enabled on both error and response. A success, or a failure with code -28, marks
 * the mission ACCEPTED and rebinds the button. Code 403 opens the login prompt, and other failures
 * show an accept-failed toast.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.MineTaskActivity;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;

public class MissionAcceptResponseListener extends ResponseHandler<DGRespTO> {

    public final MineTaskActivity activity;
    public final TextView textView;
    public final MissionTO mission;

    public MissionAcceptResponseListener(MineTaskActivity activity, Context context, TextView textView, MissionTO mission) {
        super(context);
        this.activity = activity;
        this.textView = textView;
        this.mission = mission;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Re-enabling here lets the user try again after a network error.
        textView.setEnabled(true);
    }

    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        // The button is re-enabled before the null check, so even an empty reply unlocks it.
        textView.setEnabled(true);

        if (response == null) {
            return;
        }

        if (!response.isSuccess()){
            // Code -28 sets the same ACCEPTED status as success, but shows its own toast text.
            if (response.getCode() == -28) {
                mission.setViewMissionStatusType("ACCEPTED");
                UiHelper.bindMissionStatus(textView, mission);
                ToastHelper.getInstance(activity).showToast(R.string.accept_som_mission, Toast.LENGTH_SHORT);
            } else if (response.getCode() == 403) {
                // The prompt is shown on whatever activity ActivityHolder reports as top, not
                // necessarily this one.
                UiUtils.showLoginPrompt(ActivityHolder.topActivity, true);
            } else {
                ToastHelper.getInstance(activity).showToast(R.string.accept_failed, Toast.LENGTH_SHORT);
            }
        } else {
            mission.setViewMissionStatusType("ACCEPTED");
            UiHelper.bindMissionStatus(textView, mission);
            ToastHelper.getInstance(activity).showToast(R.string.btn_rcv_mission, Toast.LENGTH_SHORT);
        }
    }

}
