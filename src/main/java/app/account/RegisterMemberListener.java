/*
 * Handles the member-data reply during registration on RegisterActivity. A reply with no
 * registration error copies the member value onto the activity's user. A failed request or an
 * error reply dismisses the loading dialog, shows a register-failed toast and runs a network
 * check.
 */
package app.account;

import app.device.DeviceUtils;
import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.RegisterActivity;
import com.dorrevik.accountshare.UserTO;

public class RegisterMemberListener implements ResponseCallback {
    public final RegisterActivity activity;

    public RegisterMemberListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.loadingDialog.dismiss();
        DeviceUtils.showShortToast(this.activity.context, this.activity.getString(R.string.register_failed));
        DeviceUtils.checkNetwork(this.activity.context);
    }

    @Override
    public void onResponse(Object response) {
        UserTO userTO = (UserTO) response;
        if (!RegisterActivity.hasRegisterError(this.activity, userTO)) {
            this.activity.userTO.setMember(userTO.getMember());
            // RegisterUserCallback uses the same flag, so whichever of the two replies arrives
            // second finishes with the user. Here that also opens the account page.
            if (this.activity.linkClicked) {
                RegisterActivity.finishWithUser(this.activity, this.activity.userTO);
                this.activity.openAccountPage();
                return;
            }
            // First reply to arrive: it only records that its half is done.
            this.activity.linkClicked = true;
            return;
        }
        this.activity.loadingDialog.dismiss();
        RegisterActivity registerActivity = this.activity;
        DeviceUtils.showShortToast(registerActivity.context, registerActivity.getString(R.string.register_failed));
        DeviceUtils.checkNetwork(this.activity.context);
    }
}
