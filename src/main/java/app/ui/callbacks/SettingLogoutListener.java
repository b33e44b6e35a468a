/*
 * Dialog button listener that logs out through AccountManager using the settings activity and then
 * finishes that activity; the button id is ignored.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.account.AccountManager;
import com.obmelin.ui.SettingActivity;

public final class SettingLogoutListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;

    public SettingLogoutListener(SettingActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        AccountManager.logout(activity);
        activity.finish();
    }
}
