/*
 * Dialog button handler that opens the system app-details settings screen for this package through
 * the owning CancelOwner. The owner gets the activity result under request code 4098.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Objects;

public class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final CancelOwner settingsDialog;
    public final Activity activity;

    public OpenAppSettingsListener(CancelOwner settingsDialog, Activity activity) {
        this.settingsDialog = settingsDialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CancelOwner owner = settingsDialog;
        Activity activity = this.activity;
        // Fails fast with a NullPointerException when no owner was given, before any intent is
        // built.
        Objects.requireNonNull(owner);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        owner.startActivityForResult(intent, 4098);
    }
}
