package app.ui.callbacks;

import android.content.DialogInterface;

import app.ui.PreferenceUtil;

/**
 * Answer to the start-up privacy dialog. Agreeing stores the accepted document versions, so the
 * dialog is not shown again until a newer one is published, and moves past the splash screen;
 * disagreeing leaves the app.
 */
public class PrivacyDialogListener implements DialogInterface.OnClickListener {
    public final PrivacyCheckCallback callback;
    public final long privacyVersion;
    public final long agreementVersion;

    public PrivacyDialogListener(PrivacyCheckCallback callback, long privacyVersion, long agreementVersion) {
        this.callback = callback;
        this.privacyVersion = privacyVersion;
        this.agreementVersion = agreementVersion;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PreferenceUtil.getInstance(callback.activity.getApplication()).prefs.edit()
                    .putLong("key_privacy_version", privacyVersion)
                    .putLong("key_agreement_version", agreementVersion)
                    .apply();
            callback.proceedToMain();
        } else {
            callback.activity.finish();
        }
    }
}
