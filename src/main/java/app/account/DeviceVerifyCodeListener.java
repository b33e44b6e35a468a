/*
 * Handles the reply to a device verification code request for DeviceVerifyActivity. The success
 * and error paths both close the activity's progress dialog first, if one exists. On success it
 * shows a "code sent" toast and starts a 60-second countdown that keeps the resend view disabled
 * and shows the seconds left, then enables it again at the end. A failed reply shows the server's
 * message, or a generic load error when that message is empty.
 */
package app.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.device.DeviceUtils;
import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.DeviceVerifyActivity;
import com.obmelin.data.api.to.DGRespTO;

public class DeviceVerifyCodeListener extends ResponseHandler<DGRespTO> {
    public final DeviceVerifyActivity activity;

    public DeviceVerifyCodeListener(DeviceVerifyActivity deviceVerifyActivity, Context context) {
        super(context);
        this.activity = deviceVerifyActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The base handler runs first, then the dialog is closed and the generic error toast is
        // shown.
        super.onErrorResponse(error);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.Commons_loadDataError));
    }

    @Override
    public void onResponse(DGRespTO to) {
        super.onResponse(to);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        // A null reply only closes the dialog; no toast appears and no timer starts.
        if (to == null) {
            return;
        }
        if (to.isSuccess()) {
            DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.Account_verify_code_sent));
            // Cancels any countdown still running from an earlier send, so two timers never write
            // to the resend view at once.
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
                activity.countDownTimer = null;
            }
            activity.countDownTimer = new CountDownTimer(60000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: 59400 ms gives 59. A value of 0 is
                    // skipped, so the view never shows a zero count before onFinish resets the
                    // text.
                    long seconds = millisUntilFinished / 1000;
                    if (0 < seconds) {
                        activity.resendView.setText(activity.getString(R.string.Account_verify_code_resent, seconds));
                        activity.resendView.setEnabled(false);
                    }
                }

                @Override
                public void onFinish() {
                    activity.resendView.setText(activity.getString(R.string.Account_send_verify_code));
                    activity.resendView.setEnabled(true);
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
