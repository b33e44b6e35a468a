/*
 * Cancelling the verification-code dialog aborts the pending login through LoginFlow.resetState,
 * which clears inProgress and closes any LoginActivity on top.
 */
package com.obmelin.account;

import android.content.DialogInterface;

final class VcodeCancelListener implements DialogInterface.OnCancelListener {

    final LoginResponseListener responseListener;

    VcodeCancelListener(LoginResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public final void onCancel(DialogInterface dialog) {
        responseListener.loginFlow.resetState();
    }
}
