/*
 * Connects Geetest verification results to the login flow held by the callback holder. A passed
 * check clears the flow's requesting flag and restarts login with the challenge, validate and
 * seccode values. A failure shows the message as a toast, and a failure or a cancel both reset the
 * login state.
 */
package app.account;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;

public class BindCallbackAdapter implements UiHelper.GeetestCallback {
  public final LoginFlow.CallbackHolder holder;

  public BindCallbackAdapter(LoginFlow.CallbackHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onValidated(String challenge, String validate, String seccode) {
    LoginFlow loginFlow = holder.loginFlow;
    loginFlow.requesting = false;
    loginFlow.startLogin(challenge, validate, seccode);
  }

  @Override
  public void onFailed(String msg) {
    ToastHelper toastHelper = ToastHelper.getInstance(ActivityHolder.getContext());
    // A toast that throws is swallowed, so resetLoginState below still runs after a failure.
    try {
      toastHelper.show(msg, 0);
    } catch (Exception e) {
      // a failing toast is ignored
    }
    holder.loginFlow.resetLoginState();
  }

  @Override
  public void onCancel() {
    holder.loginFlow.resetLoginState();
  }
}
