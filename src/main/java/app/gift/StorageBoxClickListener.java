/*
 * Opens StorageBoxActivity from the gift detail result when the user is logged in; otherwise it
 * asks for login through UiUtils.requireLogin with request code 2001.
 */
package app.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.account.AccountManager;
import app.ui.UiUtils;

import com.obmelin.ui.StorageBoxActivity;

public final class StorageBoxClickListener implements View.OnClickListener {
    public final GiftDetailResponseListener host;

    public StorageBoxClickListener(GiftDetailResponseListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = host.activity;
        // AccountManager.loggedIn is read at click time, not when the listener is built.
        if (AccountManager.loggedIn) {
            activity.startActivity(new Intent(host.activity, StorageBoxActivity.class));
            return;
        }
        UiUtils.requireLogin(activity, 2001);
    }
}
