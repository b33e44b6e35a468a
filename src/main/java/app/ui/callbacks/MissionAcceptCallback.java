/*
 * Handles the server's reply to accepting a welfare mission, bound to the button that sent the
 * request and to its mission. The click listener disables the button before sending. This callback
 * enables it again on any reply or error, before it looks at the result.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;
import app.data.request.ResponseHandler;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;

/**
 * 任务领取回调
 */
public class MissionAcceptCallback extends ResponseHandler<DGRespTO> {
    public final WelfareActivity activity;
    public final TextView view;
    public final MissionTO mission;

    public MissionAcceptCallback(final WelfareActivity activity, final Context context, final TextView view,
            final MissionTO mission) {
        super(context);
        this.activity = activity;
        this.view = view;
        this.mission = mission;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The button is enabled again on error so the user can retry.
        view.setEnabled(true);
    }

    @Override
    public void onResponse(DGRespTO dgRespTO) {
        super.onResponse(dgRespTO);
        view.setEnabled(true);
        // A null body ends here; the button is enabled but its status is unchanged.
        if (dgRespTO == null) {
            return;
        }

        if (!dgRespTO.isSuccess()) {
            // Code -28 is handled like success in the UI: the mission is marked ACCEPTED and the
            // button rebound, but a different toast is shown.
            if (dgRespTO.getCode() == -28) {
                mission.setViewMissionStatusType("ACCEPTED");
                UiHelper.bindMissionStatus(view, mission);
                ToastHelper.getInstance(activity).showToast(R.string.msg_app_mission_apply, Toast.LENGTH_SHORT);
            } else if (dgRespTO.getCode() == 403) {
                // Code 403 asks the user to log in, using whichever activity is current.
                UiUtils.showLoginPrompt(ActivityHolder.currentActivity, true);
            } else {
                // Any other failure code only shows the review toast.
                ToastHelper.getInstance(activity.context).showToast(R.string.msg_app_mission_review, Toast.LENGTH_SHORT);
            }
        } else {
            // The status is set before rebinding, so bindMissionStatus draws the button in its
            // accepted state.
            mission.setViewMissionStatusType("ACCEPTED");
            UiHelper.bindMissionStatus(view, mission);
            ToastHelper.getInstance(activity.context).showToast(R.string.text_mission_acc_received, Toast.LENGTH_SHORT);
        }
    }
}
