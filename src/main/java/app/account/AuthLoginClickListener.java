/*
 * Handles the authorize button on AuthLoginActivity. If the selected account's mid matches the
 * signed-in user from AccountManager, it requests an auth code at once. Otherwise it shows an
 * "authorizing" message and starts a LoginFlow with that account's stored name, password and
 * encrypted string. It does nothing when no account is selected.
 */
package app.account;

import android.view.View;

import app.ui.DialogHelper;

import com.obmelin.R;
import com.obmelin.account.AuthLoginActivity;
import com.dorrevik.accountshare.UserTO;

public final class AuthLoginClickListener implements View.OnClickListener {
    public final AuthLoginActivity activity;

    @Override
    public final void onClick(View v) {
        AuthLoginActivity authLoginActivity = this.activity;
        UserTO currentAccount = authLoginActivity.currentAccount;
        if (currentAccount == null || AccountManager.getUserMid() != currentAccount.getMid()) {
            UserTO currentAccount2 = authLoginActivity.currentAccount;
            if (currentAccount2 != null) {
                if (authLoginActivity.eventHandler == null) {
                    // Created on first use and kept on the activity, so later clicks reuse the
                    // same helper.
                    authLoginActivity.eventHandler = new DialogHelper(authLoginActivity.context);
                }
                LoginFlow loginFlow = new LoginFlow(authLoginActivity, 0, 2011, currentAccount2.getUserName(), currentAccount2.getPassword(), currentAccount2.getEncryptedStr());
                authLoginActivity.eventHandler.showMessage(authLoginActivity.getString(R.string.authorizing));
                loginFlow.startLogin(null, null, null);
                return;
            }
            return;
        }
        // Reached only when an account is selected and already signed in.
        authLoginActivity.requestAuthCode();
    }

    public AuthLoginClickListener(AuthLoginActivity authLoginActivity) {
        this.activity = authLoginActivity;
    }
}
