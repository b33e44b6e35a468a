package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * A row of the permission screen opens the system settings page of this app, where the
 * permission can be granted; the listener holds no state, so one instance serves every row.
 */
public final class PermissionTipClickListener implements View.OnClickListener {
    public static final PermissionTipClickListener DEFAULT = new PermissionTipClickListener();

    private PermissionTipClickListener() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", v.getContext().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings screen on this device
        }
    }
}
