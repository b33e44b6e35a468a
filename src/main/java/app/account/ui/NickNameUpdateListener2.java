/*
 * Handles the server reply to a profile edit. The progress dialog is dismissed first in every
 * case. A failed request or a null response shows a load-failed toast. Otherwise the server's
 * message is shown. On success with edit type 0, the nickname is saved to the current user and the
 * local user database. The screen then returns RESULT_OK and closes.
 */
package app.account.ui;

import android.app.Activity;
import android.widget.Toast;

import account.UserDbHelper;

import app.account.AccountManager;
import app.data.request.ResponseCallback;
import app.download.model.TaskType;
import app.ui.ToastHelper;
import app.ui.ToastManager;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.AccountInfoEditActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.dorrevik.accountshare.UserTO;

/**
 * 修改昵称回调
 *
 */
public class NickNameUpdateListener2 implements ResponseCallback {

    public final AccountInfoEditActivity activity;
    public final String nickName;


    public NickNameUpdateListener2(AccountInfoEditActivity activity, String nickName) {
        this.activity = activity;
        this.nickName = nickName;
    }

    @Override public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed before the toast so it does not stay over the screen after a
        // failure.
        activity.progressDialog.dismiss();
        ToastHelper.getInstance(activity).showToast(R.string.tip_data_load_failed, Toast.LENGTH_SHORT);
    }

    @Override public void onResponse(Object o) {
        // The parsed DGBaseTO is held as its DGRespTO supertype; only the message and success flag
        // are read.
        DGRespTO response = (DGBaseTO) o;
        activity.progressDialog.dismiss();
        if (response == null) {
            ToastHelper.getInstance(activity).showToast(R.string.tip_data_load_failed, Toast.LENGTH_SHORT);
            return;
        }
        ToastHelper toastHelper = ToastHelper.getInstance(activity);
        String msg = response.getMsg();
        // The server message is shown whether the request succeeded or not; any exception from
        // showing it is swallowed so the steps below still run.
        try {
            toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            // 提示失败时忽略
        }
        if (response.isSuccess()) {
            // Only edit type 0 posts the nickname task and updates the stored user; other types
            // just close with RESULT_OK.
            if (activity.editType == 0) {
                ToastManager.getInstance(activity).postAction(TaskType.UPDATE_NICK.toString());
                // Requires a signed-in user here, since its nickname is set directly.
                UserTO user = AccountManager.currentUser;
                user.setNickName(nickName);
                UserDbHelper dbHelper = UserDbHelper.getInstance(DiguaApp.instance);
                // Writing the changed user back keeps the locally stored copy in step with the
                // server.
                dbHelper.updateUser(user);
            }
            // The result is set before onBackPressed so the calling screen receives RESULT_OK when
            // this one closes.
            activity.setResult(Activity.RESULT_OK);
            activity.onBackPressed();
        }
    }
}
