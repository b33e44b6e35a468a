/*
 * Accepts a welfare mission when its item is tapped. Fast repeat clicks are dropped, and
 * logged-out users are sent to login. For a NOT_ACCEPT or null status, it disables the item's
 * obtain button and sends an accept request with the mission id. WelfareTaskResponseListener
 * handles the reply.
 */
package app.ui.callbacks;

import android.view.View;

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.UiUtils;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.ui.WelfareActivity;
import com.obmelin.ui.widget.WelfareTaskItem;

import java.lang.reflect.Type;
import java.util.HashMap;

public class WelfareTaskClickListener implements View.OnClickListener {
	public final WelfareActivity welfareActivity;
	public final WelfareTaskItem taskItem;

	public WelfareTaskClickListener(WelfareActivity welfareActivity, WelfareTaskItem taskItem) {
		this.welfareActivity = welfareActivity;
		this.taskItem = taskItem;
	}

	@Override
    public void onClick(View v) {
        // The debounce comes before the login check, so a fast second tap does not even open
        // login.
        if (DeviceUtils.isFastClick()) {
            return;
        }

		if (AccountManager.loggedIn) {
            // The tapped view's tag must hold a MissionTO; any other tag throws
            // ClassCastException, and a null tag fails on the status read.
            MissionTO li = (MissionTO) v.getTag();
            // Only missions in the NOT_ACCEPT state send a request; other states do nothing here.
            // A null state is drawn as NOT_ACCEPT (bindMissionStatus), so it counts as one.
            if (li.getViewMissionStatusType() == null || "NOT_ACCEPT".equals(li.getViewMissionStatusType())) {
                // accept the mission
                taskItem.getTaskObtain().setEnabled(false);
                String url = ApiUrls.getAcceptMissionUrl();
                HashMap map = new HashMap<>();
                // The id is sent as a string under missionId.
                map.put("missionId", String.valueOf(li.getMissionId()));
                // The token keeps the generic response type for parsing the reply.
                Type type = new WelfareRewardRespToken(welfareActivity).getType();
                BaseRequest request = new TypedRequest<>(welfareActivity, url, map, type);
                // The listener gets the item and mission so it can update this row, with the
                // activity passed in both of its first two positions.
                request.addListener(new WelfareTaskResponseListener(welfareActivity, welfareActivity, taskItem, li));
                // reload sends the request; until then the obtain button stays disabled with
                // nothing in flight.
                request.reload();
            }
        } else {
            UiUtils.requireLogin(welfareActivity, 2010);
        }
	}
}
