package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.obmelin.ui.SettingPrivacyActivity;

/**
 * Opens the system's usage access settings; the screen checks the result under request code 256.
 */
public final class PrivacyUsageAccessClickListener implements View.OnClickListener {
    public final SettingPrivacyActivity activity;

    public PrivacyUsageAccessClickListener(SettingPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 256);
        } catch (ActivityNotFoundException ignored) {
            // devices without the usage access screen
        }
    }
}
