package app.ui.callbacks;

import android.view.View;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import com.obmelin.ui.MineTaskDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Accept button on the task detail page.
 */
public class MineTaskAcceptClickListener implements View.OnClickListener {
	public final MineTaskDetailActivity taskActivity;

	public MineTaskAcceptClickListener(MineTaskDetailActivity taskActivity) {
		this.taskActivity = taskActivity;
	}

	@Override
	public void onClick(View v) {
		// Only NOT_ACCEPT tasks send the request; other states ignore the click. A missing status
		// is shown as NOT_ACCEPT (updateActionButton), so it counts as one here too.
		String status = taskActivity.taskDetail.getViewMissionStatusType();
		if (status == null || "NOT_ACCEPT".equals(status)) {
			// Disabled until MineTaskAcceptCallback handles the reply, which blocks duplicate
			// accepts.
			taskActivity.actionButton.setEnabled(false);
			String url = ApiUrls.getAcceptMissionUrl();
			HashMap map = new HashMap<>();
			map.put("missionId", taskActivity.missionId);
			Type type = new MineTaskAcceptTypeToken(taskActivity).getType();
			BaseRequest request = new TypedRequest<>(taskActivity, url, map, type);
			request.addListener(new MineTaskAcceptListener(taskActivity, taskActivity));
			request.reload();
		}
	}
}
