/*
 * Submits the device verification code. On each click it reads the typed code, builds a LoginFlow
 * for the activity's phone and that code, and stores it in codeRequest. It then calls
 * loginWithCaptcha with no captcha values.
 */
package app.account;

import android.view.View;

import com.obmelin.account.DeviceVerifyActivity;

public final class DeviceVerifyClickListener implements View.OnClickListener {
    public final DeviceVerifyActivity activity;

    @Override
    public final void onClick(View v) {
        DeviceVerifyActivity deviceVerifyActivity = this.activity;
        String code = deviceVerifyActivity.codeInput.getText().toString();
        // Kept on the activity so the flow stays reachable after this handler returns; each click
        // replaces the previous one.
        deviceVerifyActivity.codeRequest = new LoginFlow(deviceVerifyActivity, 0, 2010, deviceVerifyActivity.phone, code);
        deviceVerifyActivity.codeRequest.loginWithCaptcha(null, null, null);
    }

    public DeviceVerifyClickListener(DeviceVerifyActivity deviceVerifyActivity) {
        this.activity = deviceVerifyActivity;
    }
}
