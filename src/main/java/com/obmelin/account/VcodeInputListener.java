/*
 * Resubmits the login with the entered verification code added to the URL saved by
 * LoginFlow.forUrl.
 */
package com.obmelin.account;

import android.net.Uri;

import c.f.b.verifycode.VcodeView;

final class VcodeInputListener implements VcodeView.Callback {

    final LoginResponseListener responseListener;

    VcodeInputListener(LoginResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public final void onVcodeEntered(String vcode) {
        // Built from baseUrl and queryParams rather than currentUrl, so a second code replaces the
        // previous one instead of being added to it.
        Uri.Builder builder = Uri.parse(LoginFlow.baseUrl + "?" + LoginFlow.queryParams).buildUpon();
        builder.appendQueryParameter("vcode", vcode);
        LoginFlow.currentUrl = builder.toString();
        // Cleared first because submitLogin does nothing while inProgress is true.
        responseListener.loginFlow.inProgress = false;
        responseListener.loginFlow.submitLogin();
    }
}
