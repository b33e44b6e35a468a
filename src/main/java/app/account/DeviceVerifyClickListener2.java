/*
 * Sends a device-verification SMS request when the verify activity has a phone number, and does
 * nothing when the number is empty. It shows a non-cancelable progress dialog and gathers app and
 * device values. It signs them, builds the send-SMS URL and adds the common query parameters. It
 * then issues a GET whose DGRespTO result goes to DeviceVerifyCodeListener.
 */
package app.account;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import account.LoginUrls;
import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.oaid.OaidHelper;
import app.ui.AppUtils;
import app.ui.DialogHelper;

import com.android.volley.Request;
import com.obmelin.R;
import com.obmelin.account.DeviceVerifyActivity;
import com.obmelin.data.api.to.DGRespTO;
import com.dorrevik.db.DatabaseUtil;

public final class DeviceVerifyClickListener2 implements View.OnClickListener {
  public final DeviceVerifyActivity activity;

  @Override
  public final void onClick(View view) {
    DeviceVerifyActivity activity = this.activity;

    if (!TextUtils.isEmpty(activity.phone)) {
      String msg = activity.getString(R.string.device_verify_code_empty);

      // The dialog is created once and kept on the activity, so repeated clicks reuse it. It
      // cannot be cancelled, so the user cannot dismiss it while the request runs.
      if (activity.progressDialog == null) {
        activity.progressDialog = new DialogHelper(activity);
        activity.progressDialog.setCancelable(false);
      }
      activity.progressDialog.showMessage(msg);
      ApiContext apiContext = ApiContext.getInstance(activity.context);
      String versionCode = apiContext.getVersionCodeString();
      String channel = AppUtils.readChannel(activity.context);
      String resolution = apiContext.getResolution();
      String soVersion = DatabaseUtil.getSoVersion();
      String deviceInfo = DatabaseUtil.getDeviceInfo(activity.context);
      String sinfo = DatabaseUtil.getSinfo(activity.context);
      String netGameChannel = AppUtils.readNetGameChannel(activity.context);
      String udid = DatabaseUtil.getUdidCompat(activity.context);
      // Signs all request parameters in a fixed order
      String signature =
          OaidHelper.buildSignature(
              netGameChannel,
              udid,
              versionCode,
              channel,
              resolution,
              "1",
              "1702",
              soVersion,
              deviceInfo,
              sinfo,
              activity.phone,
              "2");
      // The URL gets the same phone and the same type value 2 that were the last signed arguments.
      // It is parsed into a builder so the common parameters can be appended.
      Uri.Builder builder =
          Uri.parse(LoginUrls.buildSendSmsUrl(activity.phone, signature, String.valueOf(2)))
              .buildUpon();
      LoginUrls.appendCommonParams(
          activity.context, builder, channel, versionCode, resolution, netGameChannel);
      // The request passes a null fourth argument, uses the application context rather than the
      // activity, and parses the reply into DGRespTO.
      BaseRequest request =
          new TypedRequest<>(
              activity.getApplicationContext(),
              Request.Method.GET,
              builder.toString(),
              null,
              DGRespTO.class);
      request.addListener(new DeviceVerifyCodeListener(activity, activity.getApplicationContext()));
      // The listener is added before reload() starts the request so that it receives the result.
      request.reload();
    }
  }

  public DeviceVerifyClickListener2(DeviceVerifyActivity activity) {
    this.activity = activity;
  }
}
