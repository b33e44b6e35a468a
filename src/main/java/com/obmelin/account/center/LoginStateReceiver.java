/*
 * Keeps CloudBackupActivity's head icon up to date while the activity has it registered. After a
 * login-state or avatar broadcast, it shows the account avatar when logged in and the default head
 * image otherwise.
 */
package com.obmelin.account.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmelin.R;
import com.obmelin.account.AccountManager;

final class LoginStateReceiver extends BroadcastReceiver {
    final CloudBackupActivity activity;

    LoginStateReceiver(CloudBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions lead to the same refresh; if headIcon is null, nothing happens.
        if (("ACTION_LOGIN_STATE_CHANGED".equals(action)) || ("ACTION_AVATAR_CHANGED".equals(action)))
            if (this.activity.headIcon != null) {
                if (AccountManager.isLoggedIn()) {
                    this.activity.headIcon.setImageBitmap(AccountManager.getAvatar(context));
                } else {
                    this.activity.headIcon.setImageResource(R.drawable.account_head_default);
                }
            }
    }
}
