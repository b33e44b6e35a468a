/*
 * Receives the captcha dialog's outcome for one phone login and keeps that attempt's real-name
 * values. When the check passes, it retries LoginFlow.loginPhone with the three captcha results.
 * When the check fails or is cancelled, it resets the flow so a new attempt can start.
 */
package app.account;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;

public class GeetestListener implements UiHelper.GeetestCallback {

    private final LoginFlow flow;
    private final String realName;
    private final String idCard;
    private final String realStatus;

    public GeetestListener(LoginFlow flow, String realName, String idCard, String realStatus) {
        this.flow = flow;
        this.realName = realName;
        this.idCard = idCard;
        this.realStatus = realStatus;
    }

    @Override
    public void onValidated(String challenge, String validate, String seccode) {
        LoginFlow loginFlow = flow;
        // Cleared first because loginPhone returns at once while requesting is set, which would
        // drop the retry.
        loginFlow.requesting = false;
        loginFlow.loginPhone(realName, idCard, realStatus, challenge, validate, seccode);
    }

    @Override
    public void onFailed(String errMsg) {
        ToastHelper toastHelper = ToastHelper.getInstance(ActivityHolder.current);
        // A failing toast is swallowed so the reset below still runs.
        try {
            toastHelper.showToastText(errMsg, 0);
        } catch (Exception ignored) {
        }
        flow.resetLoginState();
    }

    @Override
    public void onCancel() {
        flow.resetLoginState();
    }
}
