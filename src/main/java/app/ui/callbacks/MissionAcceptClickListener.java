/*
 * Sends the accept-mission request when a mission button is tapped, but only while the mission's
 * status type is NOT_ACCEPT. Any other status makes the tap a no-op.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.WelfareActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;

/**
 * 任务接受点击监听
 */
public class MissionAcceptClickListener implements View.OnClickListener {
    public final WelfareActivity activity;
    public final MissionTO mission;

    public MissionAcceptClickListener(final WelfareActivity activity, final MissionTO mission) {
        this.activity = activity;
        this.mission = mission;
    }

    @Override
    public void onClick(View view) {
        if (mission.getViewMissionStatusType().equals("NOT_ACCEPT")) {
            TextView button = (TextView) view;
            // The button stays disabled until MissionAcceptCallback enables it again, which blocks
            // duplicate requests.
            button.setEnabled(false);
            String url = ApiUrls.getAcceptMissionUrl();
            HashMap<String, String> params = new HashMap<>();
            params.put("missionId", "" + mission.getMissionId());
            // The type token gives the request the full generic reply type to parse into.
            Type type = new MissionAcceptTypeToken(activity).getType();
            BaseRequest request = new TypedRequest<>(activity, url, params, type);
            // The callback gets the tapped button and the mission so it can redraw that button's
            // status.
            request.addListener(new MissionAcceptCallback(activity, activity, button, mission));
            request.reload();
        }
    }
}
