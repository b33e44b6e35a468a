/*
 * Handles the reply to a registration step and, on success, sends the SMS verification code
 * request. The loading dialog is dismissed on both error and response. A failed reply shows its
 * message and runs the network check. A successful reply continues only when the network check
 * passes and the tap is not a fast repeat. It then validates the phone field, builds a signed URL
 * and issues a request whose reply goes to RegisterVerifyCodeListener.
 */
package app.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import account.LoginUrls;
import app.device.DeviceUtils;
import app.oaid.OaidHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.RegisterActivity;
import com.obmelin.data.api.to.DGRespTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.Arrays;

public class RegisterResponseListener extends ResponseHandler<DGRespTO> {

    public final RegisterActivity activity;

    public RegisterResponseListener(RegisterActivity registerActivity, Context context) {
        super(context);
        this.activity = registerActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        this.activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(DGRespTO dgRespTO) {
        super.onResponse(dgRespTO);
        this.activity.loadingDialog.dismiss();
        // Nothing further happens when the activity is already destroyed or the response is null.
        if (!this.activity.hasDestroyed() && dgRespTO != null) {
            if (dgRespTO.isSuccess()) {
                // If the network check fails or the click counts as a fast repeat, the success is
                // dropped with no toast.
                if (DeviceUtils.checkNetwork(this.activity.context) && !DeviceUtils.isFastClick()) {
                    String mobileNumber = this.activity.phoneInput.getText().toString();
                    if (TextUtils.isEmpty(mobileNumber)) {
                        DeviceUtils.showShortToast(this.activity.context, this.activity.context.getString(R.string.st_noempty_phone_number));
                        return;
                    } else if (DeviceUtils.isMobileNumber(mobileNumber)) {
                        this.activity.showProgress(this.activity.context.getString(R.string.loginProgressDialog));
                        ApiContext apiContext = ApiContext.getInstance(this.activity.context);
                        String versionCode = apiContext.getVersionCodeString();
                        String channel = app.ui.AppUtils.readChannel(this.activity.context);
                        String resolution = apiContext.getResolution();
                        String soVersion = DatabaseUtil.getSoVersion();
                        String deviceInfo = DatabaseUtil.getDeviceInfo(this.activity.context);
                        String sinfo = DatabaseUtil.getSinfo(this.activity.context);
                        String netGameChannel = app.ui.AppUtils.readNetGameChannel(this.activity.context);
                        // The signature input is these eleven values in exactly this order, ending
                        // with the phone number and "1". copyOf with length 11 copies all of them.
                        String[] signValues = {netGameChannel, versionCode, channel, resolution, "1", "1702",
                                soVersion, deviceInfo, sinfo, mobileNumber, "1"};
                        String url = LoginUrls.buildSendSmsUrl(mobileNumber,
                                OaidHelper.buildSignature(Arrays.copyOf(signValues, 11)), String.valueOf(1));
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        LoginUrls.appendCommonParams(this.activity.context, builder, channel, versionCode, resolution,
                                netGameChannel);
                        BaseRequest request = new TypedRequest<>(this.activity.getApplicationContext(), 0, builder.toString(), null, DGRespTO.class);
                        request.addListener(new RegisterVerifyCodeListener(this.activity, this.activity.getApplicationContext()));
                        request.reload();
                        return;
                    } else {
                        DeviceUtils.showShortToast(this.activity.context, this.activity.context.getString(R.string.check_mobilenumber));
                        return;
                    }
                }
                return;
            }
            // Any unsuccessful reply shows the server's message. It then calls checkNetwork, whose
            // result is not used.
            DeviceUtils.showShortToast(this.activity.context, dgRespTO.getMsg());
            DeviceUtils.checkNetwork(this.activity.context);
        }
    }
}
