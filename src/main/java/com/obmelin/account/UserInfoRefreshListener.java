/*
 * Completes the profile-refresh half of the login follow-ups by copying the follow count, fan
 * count and protection flag into the pending user. It then completes the login if
 * MemberInfoListener already succeeded, or marks this half done. An error sets refreshFailed so
 * the other half will not complete the login.
 */
package com.obmelin.account;

import com.android.volley.VolleyError;
import com.dorrevik.accountshare.UserTO;
import com.obmelin.data.newmodel.DataCallback;

final class UserInfoRefreshListener implements DataCallback<UserTO> {

    UserInfoRefreshListener(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    final LoginFlow loginFlow;

    @Override
    public final void onSuccess(final UserTO response) {
        if (loginFlow.inProgress) {
            // attachmentOnly is true, so an error code in this response does not fail the login;
            // only a null response does.
            if (!loginFlow.handleResponseError(response, true)) {
                loginFlow.user.setFollowNum(response.getFollowNum());
                loginFlow.user.setFansNum(response.getFansNum());
                loginFlow.user.setProtected(response.isProtected());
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
