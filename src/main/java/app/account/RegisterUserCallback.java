/*
 * Handles the reply to the main registration request. After the base handler runs, it stops if the
 * activity has been destroyed. A reply with no registration error posts the login task action,
 * copies follow, fan, protection and mission values onto the activity's user, and then either
 * finishes or marks its half of the handshake done. A failed request or an error reply dismisses
 * the dialog, shows a register-failed toast and checks the network.
 */
package app.account;

import android.content.Context;

import app.device.DeviceUtils;
import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.ui.ToastManager;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.RegisterActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;

public class RegisterUserCallback extends ResponseHandler<DGBaseTO<UserTO>> {

    public final RegisterActivity activity;

    public RegisterUserCallback(RegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.loadingDialog.dismiss();
        DeviceUtils.showShortToast(activity.context, activity.getString(R.string.register_failed));
        DeviceUtils.checkNetwork(activity.context);
    }

    @Override
    public void onResponse(DGBaseTO<UserTO> dgBaseTO) {
        super.onResponse(dgBaseTO);
        // Checked before any view or dialog is touched, since the reply can arrive after the
        // activity is gone.
        if (activity.hasDestroyed()) {
            return;
        }
        // A null body is ignored and leaves the loading dialog showing.
        if (dgBaseTO != null) {
            UserTO userTO = dgBaseTO.getData();
            if (!RegisterActivity.hasRegisterError(activity, userTO)) {
                ToastManager.getInstance(activity.context).postAction(TaskType.LOGIN.toString());
                //更新关注等基本信息
                activity.userTO.setFollowNum(userTO.getFollowNum());
                activity.userTO.setFansNum(userTO.getFansNum());
                activity.userTO.setProtected(userTO.isProtected());
                activity.userTO.setMissionCount(userTO.getMissionCount());
                // Same handshake as RegisterMemberListener: the second reply to arrive finishes
                // with the merged user. Unlike that listener, this path does not open the account
                // page.
                if (activity.linkClicked) {
                    RegisterActivity.finishWithUser(activity, activity.userTO);
                } else {
                    activity.linkClicked = true;
                }
            } else {
                activity.loadingDialog.dismiss();
                DeviceUtils.showShortToast(activity.context, activity.getString(R.string.register_failed));
                DeviceUtils.checkNetwork(activity.context);
            }
        }
    }
}
