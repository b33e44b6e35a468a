package app.ui.callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionStatusTO;
import com.obmelin.ui.MineTaskActivity;

import app.data.request.ResponseHandler;
import app.ui.ToastHelper;

/**
 * Answer to "is this mission done?": the server's message is shown, and a completed mission
 * reloads the task list so its reward can be taken.
 */
public class MissionStatusResponseListener extends ResponseHandler<DGBaseTO<MissionStatusTO>> {
    public final MineTaskActivity activity;

    public MissionStatusResponseListener(MineTaskActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(DGBaseTO<MissionStatusTO> response) {
        super.onResponse(response);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (activity.hasDestroyed() || response == null || response.getData() == null) {
            return;
        }
        MissionStatusTO status = response.getData();
        if (!TextUtils.isEmpty(status.getStatusMsg())) {
            ToastHelper.getInstance(activity).showToastText(status.getStatusMsg(), Toast.LENGTH_SHORT);
        } else if (status.getMissionStatus() != MissionStatusTO.STATUS_COMPLATE) {
            ToastHelper.getInstance(activity).showToast(R.string.mission_not_finished, Toast.LENGTH_SHORT);
        }
        if (status.getMissionStatus() == MissionStatusTO.STATUS_COMPLATE) {
            activity.loadTaskList();
        }
    }
}
