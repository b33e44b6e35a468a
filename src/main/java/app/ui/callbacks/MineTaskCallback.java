/*
 * Handles the mission status reply on the task screen, and dismisses the progress dialog in every
 * case. An error or status 0 opens IdCardActivity for result with request code 391 and the top
 * hint hidden. Status 1 shows the server's status message as a toast. A null or failed reply, or
 * any other status, changes nothing more.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.account.IdCardActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionStatusTO;
import com.obmelin.ui.MineTaskActivity;

import app.data.request.ResponseCallback;
import app.ui.ToastHelper;

/**
 * 任务回调
 */
public class MineTaskCallback implements ResponseCallback {
    public final MineTaskActivity activity;

    public MineTaskCallback(final MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog may never have been created, hence the null check.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        Intent intent = new Intent(activity, IdCardActivity.class);
        intent.putExtra("hideTopHint", true);
        activity.startActivityForResult(intent, 391);
    }

    @Override
    public void onResponse(Object response) {
        // The raw reply is cast to the typed wrapper without a check.
        DGBaseTO<MissionStatusTO> respone = (DGBaseTO<MissionStatusTO>) response;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (respone != null && respone.isSuccess()) {
            MissionStatusTO data = respone.getData();
            if (data.getMissionStatus() == 0) {
                Intent intent = new Intent(activity, IdCardActivity.class);
                intent.putExtra("hideTopHint", true);
                activity.startActivityForResult(intent, 391);
            } else if (data.getMissionStatus() == 1) {
                ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
                String statusMsg = data.getStatusMsg();
                // Any exception thrown while showing the toast is swallowed, so the callback still
                // returns normally.
                try {
                    toastHelper.showToast(statusMsg, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // 忽略提示异常
                }
            }
        }
    }
}
