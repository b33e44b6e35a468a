/*
 * Handles the member request of a LoginFlow login and copies the member data onto presenter.userTo
 * on success. Paired with UserRefreshCallback, it uses pendingRetry as a join flag, so the second
 * successful reply loads the real-name config.
 */
package app.account;

import com.android.volley.VolleyError;
import com.dorrevik.accountshare.UserTO;

import app.data.request.ResponseCallback;

public class MemberResponseListener implements ResponseCallback<UserTO> {
    public final LoginFlow presenter;

    public MemberResponseListener(LoginFlow presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!presenter.requesting) return;
        presenter.resetLoginState();
        // cancelled stops the paired callback from continuing; in loginMode 1 the activity is also
        // closed.
        presenter.cancelled = true;
        if (presenter.loginMode == 1) {
            presenter.resetLoginState();
            presenter.activity.finish();
        }
        presenter.showError(null);
    }

    @Override
    public void onResponse(UserTO userTO) {
        if (!presenter.requesting) return;
        if (userTO == null) return;

        if (LoginFlow.handleLoginResult(presenter, userTO)) {
            presenter.userTo.setMember(userTO.getMember());
            if (presenter.pendingRetry && !presenter.cancelled) {
                LoginFlow.loadRealNameConfig(presenter);
            } else presenter.pendingRetry = true;
        } else if (presenter.loginMode == 1) {
            presenter.resetLoginState();
            presenter.activity.finish();
        } else if (presenter.loginMode == 2) {
            presenter.refreshPending = false;
        }
    }
}
