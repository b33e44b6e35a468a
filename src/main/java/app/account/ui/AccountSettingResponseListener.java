/*
 * Handles the server reply to an account-settings change. Both paths first dismiss the activity's
 * loading dialog. An error or a null reply then shows the generic modify-failure toast, and any
 * other reply shows the message the server sent.
 */
package app.account.ui;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;

import app.data.request.ResponseCallback;
import app.ui.ToastHelper;

public class AccountSettingResponseListener implements ResponseCallback {
    public final AccountSettingActivity activity;

    public AccountSettingResponseListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        ToastHelper.getInstance(activity).showToast(R.string.account_center_account_modify_fail, 0);
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects a DGBaseTO; a reply of any other type throws here, before the dialog is
        // dismissed.
        DGRespTO to = (DGBaseTO) response;
        activity.loadingDialog.dismiss();
        if (to == null) {
            ToastHelper.getInstance(activity).showToast(R.string.account_center_account_modify_fail, 0);
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(activity);
            String msg = to.getMsg();
            // Any failure while showing the text is swallowed, so this callback does not throw
            // once the dialog is gone.
            try {
                toastHelper.showToastText(msg, 0);
            } catch (Exception e) {
                // 忽略显示提示时的异常
            }
        }
    }
}
