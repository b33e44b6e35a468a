/*
 * Handles the first login response: it either shows a verification-code dialog, or stores the user
 * and starts two parallel follow-up requests whose listeners complete the login. Apart from a
 * vcode request, which is always shown, responses that arrive after inProgress has been cleared
 * are ignored, and errors are reported only while it is set.
 */
package com.obmelin.account;

import com.android.volley.VolleyError;
import c.f.b.verifycode.VcodeDialog;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import app.ui.ActivityHolder;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.AppUtil;

import java.util.Map;

final class LoginResponseListener implements DataCallback<UserTO> {

    final LoginFlow loginFlow;

    LoginResponseListener(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public final void onSuccess(final UserTO response) {
        // A vcode URL means a code must be entered before login goes on; inProgress stays true
        // until the dialog resubmits or is cancelled.
        if (response.hasVcodeUrl()) {
            if (loginFlow.vcodeDialog != null) {
                loginFlow.vcodeDialog.dismiss();
            }
            loginFlow.vcodeDialog = new VcodeDialog(ActivityHolder.getTopActivity(), response.getVcodeUrl());
            loginFlow.vcodeDialog.setCallback(new VcodeInputListener(this));
            loginFlow.vcodeDialog.setOnCancelListener(new VcodeCancelListener(this));

            // The response's error message is shown as a hint next to the dialog.
            AppUtil.showToast(loginFlow.activity, response.getErrorMsg());
            loginFlow.vcodeDialog.show();
        } else {
            if (loginFlow.vcodeDialog != null) {
                loginFlow.vcodeDialog.dismiss();
            }
            if (loginFlow.inProgress) {
                if (!loginFlow.handleError(response)) {
                    loginFlow.user = response;
                    // Cleared so the follow-up count starts again for this login.
                    loginFlow.refreshed = false;

                    // Both requests must finish before the login completes.
                    String albumUrl = ApiRequests.getAlbumSearchUrl();
                    // The same params map is passed to both loaders.
                    Map<String, String> params = ApiRequests.buildDeviceParams(loginFlow.activity, false);
                    params.put("mid", String.valueOf(loginFlow.user.getMid()));
                    params.put("userId", String.valueOf(loginFlow.user.getMid()));
                    params.put("token", loginFlow.user.getToken());

                    ObjectLoader<UserTO> albumLoader = new ObjectLoader<UserTO>(loginFlow.activity, albumUrl, params, UserTO.class);
                    albumLoader.addCallback(new UserInfoRefreshListener(loginFlow));
                    albumLoader.loadData();

                    String memberUrl = ApiRequests.getMemberInfoUrl();
                    ObjectLoader<UserTO> memberLoader = new ObjectLoader<UserTO>(loginFlow.activity, memberUrl, params, UserTO.class);
                    memberLoader.addCallback(new MemberInfoListener(loginFlow));
                    memberLoader.loadData();
                } else {
                    // handleError has already toasted, so this only resets the flow and closes the
                    // activity.
                    loginFlow.resetState();
                    loginFlow.activity.finish();
                }
            }
        }
    }

    @Override
    public final void onError(VolleyError error) {
        if (loginFlow.inProgress) {
            loginFlow.showError(null);
            loginFlow.resetState();
        }

    }
}
