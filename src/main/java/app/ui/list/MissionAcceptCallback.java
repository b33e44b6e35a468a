/*
 * Handles the server reply to accepting a mission shown in a MissionViewHolder. The status view is
 * re-enabled on every reply and on errors. A reply is then ignored if it is null or the holder's
 * view has no context. A success and the code -28 both mark the mission ACCEPTED, rebind the
 * status view and post a ValueHolder with the mission id on the default EventBus; they differ only
 * in the toast. The code 403 shows the login prompt on ActivityHolder.activity, and any other
 * failure shows a failure toast.
 */
package app.ui.list;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.MissionTO;

import app.data.request.ResponseHandler;
import app.event.ValueHolder;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;

public class MissionAcceptCallback extends ResponseHandler<DGRespTO> {

    public final MissionAdapter.MissionViewHolder parent;

    public final TextView statusView;

    public final MissionTO mission;

    public MissionAcceptCallback(MissionAdapter.MissionViewHolder parent, Context context, TextView statusView, MissionTO mission) {
        super(context);
        this.parent = parent;
        this.statusView = statusView;
        this.mission = mission;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        statusView.setEnabled(true);
    }

    @Override
    public void onResponse(DGRespTO response) {
        super.onResponse(response);
        // Re-enabling comes before the null check so that a null reply does not leave the control
        // disabled.
        statusView.setEnabled(true);
        if (response == null) {
            return;
        }

        // TextView关联的Holder已销毁
        if (parent.itemView == null || parent.itemView.getContext() == null) {
            return;
        }

        if (!response.isSuccess()) {
            // 已经领取过此任务
            if (response.getCode() == -28) {
                mission.setViewMissionStatusType("ACCEPTED");
                UiHelper.bindMissionStatus(statusView, mission);
                EventBus.getDefault().post(new ValueHolder(mission.getMissionId()));
                ToastHelper.getInstance(parent.itemView.getContext()).showToast(R.string.mission_already_accepted, Toast.LENGTH_SHORT);
            } else if (response.getCode() == 403) {
                // 403 未登录状态 在此调用跳转登录页面
                UiUtils.showLoginPrompt(ActivityHolder.activity, true);
            } else {
                ToastHelper.getInstance(parent.itemView.getContext()).showToast(R.string.mission_accept_failed, Toast.LENGTH_SHORT);
            }
            return;
        }

        // The status is set on the MissionTO before bindMissionStatus reads it, so these two lines
        // must stay in this order.
        mission.setViewMissionStatusType("ACCEPTED");
        UiHelper.bindMissionStatus(statusView, mission);
        EventBus.getDefault().post(new ValueHolder(mission.getMissionId()));
        ToastHelper.getInstance(parent.itemView.getContext()).showToast(R.string.mission_accept_success, Toast.LENGTH_SHORT);
    }
}
