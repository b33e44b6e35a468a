/*
 * Runnable that calls requestAuthCode on the given AuthLoginActivity when run, so the request can
 * be deferred or posted.
 */
package app.account;

import com.obmelin.account.AuthLoginActivity;

public final class AuthLoginStartTask implements Runnable {
    public final AuthLoginActivity activity;

    @Override
    public final void run() {
        this.activity.requestAuthCode();
    }

    public AuthLoginStartTask(AuthLoginActivity authLoginActivity) {
        this.activity = authLoginActivity;
    }
}
