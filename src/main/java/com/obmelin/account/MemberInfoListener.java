/*
 * Completes the member-info half of the login follow-ups. On success it copies the membership into
 * the pending user, reports the push client id, and either completes the login if the other half
 * already succeeded or marks its own half done. An error sets refreshFailed so the other half will
 * not complete the login.
 */
package com.obmelin.account;

import com.android.volley.VolleyError;
import com.dorrevik.accountshare.UserTO;
import com.obmelin.data.newmodel.DataCallback;

final class MemberInfoListener implements DataCallback<UserTO> {

    final LoginFlow loginFlow;

    MemberInfoListener(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public final void onSuccess(final UserTO response) {
        if (loginFlow.inProgress) {
            if (!loginFlow.handleResponseError(response, false)) {
                loginFlow.user.setMember(response.getMember());
                loginFlow.reportClientId();
                // Example: if UserInfoRefreshListener succeeded first, refreshed is true and this
                // call completes the login; otherwise it sets refreshed and returns before
                // resetState.
                if (loginFlow.refreshed && !loginFlow.refreshFailed) {
                    loginFlow.onLoginSuccess();
                } else {
                    loginFlow.refreshed = true;
                    return;
                }
            }
            loginFlow.resetState();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        if (loginFlow.inProgress) {
            loginFlow.resetState();
            loginFlow.refreshFailed = true;
            loginFlow.showError(null);
        }
    }
}
