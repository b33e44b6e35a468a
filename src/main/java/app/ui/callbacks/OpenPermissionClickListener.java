/*
 * Click listener on the privacy settings screen. It opens PermissionActivity, using the settings
 * activity to build the intent and to start it.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obmelin.ui.PermissionActivity;
import com.obmelin.ui.SettingPrivacyActivity;

public final class OpenPermissionClickListener implements View.OnClickListener {
    public final SettingPrivacyActivity activity;

    public OpenPermissionClickListener(SettingPrivacyActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }
}
