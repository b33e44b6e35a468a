/*
 * Handles the reply to a login verification-code request. Both a reply and an error first let the
 * base handler run and close the activity's loading dialog. A successful reply shows a toast and
 * starts a 60-second countdown that disables the send-code view. A failed reply or a network error
 * shows the server message or a generic failure toast.
 */
package app.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.data.api.to.DGRespTO;

import app.data.request.ResponseHandler;
import app.device.DeviceUtils;

/** 请求获取验证码 */
public class SendCodeCallback extends ResponseHandler<DGRespTO> {
  public final LoginActivity activity;

  public SendCodeCallback(LoginActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    activity.loadingDialog.dismiss();
    DeviceUtils.showShortToast(activity.context, activity.context.getString(R.string.send_code_failed));
  }

  @Override
  public void onResponse(DGRespTO baseTO) {
    super.onResponse(baseTO);
    activity.loadingDialog.dismiss();
    if (baseTO == null) {
      return;
    }
    if (baseTO.isSuccess()) {
      DeviceUtils.showShortToast(
          activity.context, activity.context.getString(R.string.send_code_success));
      // Any running countdown is cancelled before a new one is made, so the earlier timer stops
      // writing to the send-code view.
      if (activity.countDownTimer != null) {
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;
      }
      activity.countDownTimer =
          new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long l) {
              // Integer division floors the time left. For example, 59400 ms gives 59. A last tick
              // under one second gives 0 and is skipped, so the label stays until onFinish
              // re-enables the view.
              long x = l / 1000L;
              if (0 < x) {
                activity.sendCodeView.setText(activity.getString(R.string.send_code_countdown, x));
                activity.sendCodeView.setEnabled(false);
              }
            }

            @Override
            public void onFinish() {
              activity.sendCodeView.setText(activity.getString(R.string.send_code_resend));
              activity.sendCodeView.setEnabled(true);
            }
          };
      activity.countDownTimer.start();
    } else {
      // Uses the server's message when it has text, and the generic failure string when the
      // message is null or empty.
      if (!TextUtils.isEmpty(baseTO.getMsg())) {
        DeviceUtils.showShortToast(activity.context, baseTO.getMsg());
      } else {
        DeviceUtils.showShortToast(
            activity.context, activity.context.getString(R.string.send_code_failed));
      }
    }
  }
}
