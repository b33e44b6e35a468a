/*
 * Handles the terms-and-privacy dialog: the negative button closes the activity and ends the
 * process, while any other button saves both accepted versions and calls the host's proceedToMain.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.util.StringUtils;
import app.ui.PreferenceUtil;

/**
 * 协议和隐私框点确定/不同意
 */
public final class PrivacyDialogClickListener implements DialogInterface.OnClickListener {
    public final PrivacyCheckCallback host;
    public final long privacyVersion;
    public final long agreementVersion;

    public PrivacyDialogClickListener(PrivacyCheckCallback host, long privacyVersion, long agreementVersion) {
        this.host = host;
        this.privacyVersion = privacyVersion;
        this.agreementVersion = agreementVersion;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 不同意
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            host.activity.finish();
            // System.exit(0) follows finish, so the process stops right away.
            System.exit(0);
        } else {
            // 确定
            StringUtils.putLong(PreferenceUtil.getInstance(host.activity
                    .getApplication()).prefs, "key_privacy_version",
                    privacyVersion);
            PreferenceUtil.getInstance(host.activity.getApplication())
                    .prefs.edit()
                    .putLong("key_agreement_version", agreementVersion)
                    .apply();
            host.proceedToMain();
        }
    }
}
