/*
 * Restarts AuthLoginActivity in place: it starts a new instance carrying the current intent's
 * extras and data URI, then finishes the current one. It does nothing when there is no intent.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;

import com.obmelin.account.AuthLoginActivity;

public final class RestartActivityTask implements Runnable {
    public final AuthLoginActivity activity;

    @Override
    public final void run() {
        AuthLoginActivity authLoginActivity = this.activity;
        if (authLoginActivity.getIntent() != null) {
            Intent intent = new Intent(authLoginActivity, AuthLoginActivity.class);
            Bundle extras = authLoginActivity.getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            // Copied separately because putExtras carries only the extras bundle, not the data
            // URI.
            intent.setData(authLoginActivity.getIntent().getData());
            authLoginActivity.startActivity(intent);
            authLoginActivity.finish();
        }
    }

    public RestartActivityTask(AuthLoginActivity authLoginActivity) {
        this.activity = authLoginActivity;
    }
}
