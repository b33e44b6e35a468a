/*
 * Handles the member request sent after a successful login. It copies the member data onto the
 * controller's user and joins with UserInfoCallback through resultReady.
 */
package app.account;

import com.android.volley.VolleyError;
import com.dorrevik.accountshare.UserTO;

import app.data.request.ResponseCallback;

public class LoginMemberCallback implements ResponseCallback<UserTO> {
    public final LoginController login;

    public LoginMemberCallback(LoginController login) {
        this.login = login;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!this.login.loading) return;
        this.login.resetState();
        // Marks the attempt failed, so the info callback does not complete the login if it
        // succeeds later.
        this.login.loginFailed = true;
        this.login.showError(null);
    }

    @Override
    public void onResponse(UserTO userTO) {
        if (!this.login.loading) return;
        // Unlike the info callback, error fields are checked here because ignoreError is false.
        if (!LoginController.checkResult(this.login, userTO, false)) {
            this.login.resetState();
            return;
        }

        this.login.user.setMember(userTO.getMember());
        if (this.login.resultReady && !this.login.loginFailed)
            LoginController.completeLogin(this.login);
        else this.login.resultReady = true;
    }
}
