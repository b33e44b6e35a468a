/*
 * Handles the reply to a registration verification code request for RegisterActivity. The loading
 * dialog is closed first on every path. A successful reply shows a "code sent" toast and starts a
 * 60-second countdown that keeps the get-code button disabled with the seconds left, then enables
 * it again. A failed reply shows the server's message, or a generic load error when that message
 * is empty.
 */
package app.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.device.DeviceUtils;
import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.RegisterActivity;
import com.obmelin.data.api.to.DGRespTO;

public class RegisterVerifyCodeListener extends ResponseHandler<DGRespTO> {
    public final RegisterActivity activity;

    public RegisterVerifyCodeListener(RegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Dismissed without a null check, so loadingDialog must exist whenever this listener is
        // used.
        activity.loadingDialog.dismiss();
        DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.Commons_loadDataError));
    }

    @Override
    public void onResponse(DGRespTO to) {
        super.onResponse(to);
        activity.loadingDialog.dismiss();
        // If the activity has been destroyed, the reply is dropped after the dialog closes, so no
        // toast or timer touches a finished screen.
        if (activity.hasDestroyed()) {
            return;
        }
        // A null reply ends here with no toast.
        if (to == null) {
            return;
        }

        if (to.isSuccess()) {
            DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.Account_verify_code_sent));
            // Cancels any countdown left from an earlier send, so two timers never write to the
            // button at once.
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;
            }
            activity.countDownTimer = new CountDownTimer(60000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: 1999 ms gives 1. A value of 0 is skipped,
                    // so the button never shows a zero count before onFinish resets it.
                    long seconds = millisUntilFinished / 1000;
                    if (0 < seconds) {
                        activity.getCodeButton.setText(activity.getString(R.string.Account_verify_code_resent, seconds));
                        activity.getCodeButton.setEnabled(false);
                    }
                }

                @Override
                public void onFinish() {
                    activity.getCodeButton.setText(activity.getString(R.string.Account_send_verify_code));
                    activity.getCodeButton.setEnabled(true);
                }
            };

            activity.countDownTimer.start();
        } else {
            if (!TextUtils.isEmpty(to.getMsg())) {
                DeviceUtils.showShortToast(activity.context, to.getMsg());
            } else {
                DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.Commons_loadDataError));
            }
        }
    }
}
