/*
 * Response callback for the splash privacy check, which races a timeout runnable held by
 * FirstActivity. Each outcome first removes that runnable from the activity's handler. Every
 * direct move onward goes through proceedToMain, which does nothing once timedOut is set. An
 * error, an unsuccessful reply, or a missing data or privacy object all move on directly. A usable
 * reply is stored on the activity and its URLs are saved to preferences even after a timeout, but
 * the versions are compared and the dialog shown only while timedOut is still false.
 */
package app.ui.callbacks;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PrivacyUpdateTO;
import com.obmelin.ui.FirstActivity;

import app.util.StringUtils;
import app.data.request.ResponseCallback;
import app.ui.PreferenceUtil;
import app.ui.fragment.PrivacyUpdateDialog;

/**
 * Handles the privacy/agreement version check on the splash screen.
 * Stores the received document URLs and, when a newer version than the stored one is
 * published, shows {@link PrivacyUpdateDialog}; otherwise moves past the splash screen.
 */
public class PrivacyCheckCallback implements ResponseCallback {
    public final FirstActivity activity;

    public PrivacyCheckCallback(FirstActivity activity) {
        this.activity = activity;
    }

    /**
     * Skips proceeding when SplashTimeoutRunnable already called proceed, so the splash screen is
     * not left twice.
     */
    public final void proceedToMain() {
        if (!activity.timedOut) {
            FirstActivity.proceed(activity);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Cancelling the timeout first stops it from firing after this callback has already moved
        // on.
        Runnable timeout = activity.timeoutRunnable;
        if (timeout != null) activity.handler.removeCallbacks(timeout);
        proceedToMain();
    }

    @Override
    public void onResponse(Object rawResp) {
        DGBaseTO dgBaseTO = (DGBaseTO) rawResp;
        Runnable timeout = activity.timeoutRunnable;
        if (timeout != null) activity.handler.removeCallbacks(timeout);
        if (!dgBaseTO.isSuccess()) {
            proceedToMain();
            return;
        }

        PrivacyUpdateTO data = (PrivacyUpdateTO) dgBaseTO.getData();
        if (data == null) {
            proceedToMain();
            return;
        }

        PrivacyUpdateTO.PrivacyChangedTO privacyChangedTO = data.getPrivacy();
        if (privacyChangedTO == null) {
            proceedToMain();
            return;
        }

        activity.privacy = privacyChangedTO;
        long privacyVersion = privacyChangedTO.getPrivacyPolicyVersion();
        long agreementVersion = privacyChangedTO.getAgreementVersion();
        // The stored versions default to 0, so any server version above 0 counts as newer on a
        // first launch.
        long localPrivacy = 0L;
        long localAgreement = 0L;

        if (!activity.timedOut) {
            localPrivacy = PreferenceUtil.getInstance(activity.getApplication()).prefs.getLong("key_privacy_version", 0L);
            localAgreement = PreferenceUtil.getInstance(activity.getApplication()).prefs.getLong("key_agreement_version", 0L);
        }

        // The URLs are written before the timeout check, so they are saved even when the splash
        // screen has already moved on.
        StringUtils.putString(PreferenceUtil.getInstance(activity.getApplication()).prefs, "key_privacy_url", privacyChangedTO.getPrivacyPolicyUrl());
        StringUtils.putString(PreferenceUtil.getInstance(activity.getApplication()).prefs, "key_agreement_url", privacyChangedTO.getAgreementUrl());

        // The splash timeout already fired and moved on
        if (activity.timedOut) return;

        // Either document being newer is enough. For example, privacy 2 against stored 2 with
        // agreement 5 against stored 4 still shows the dialog. The stored versions are not written
        // here; both server versions go to the dialog listener instead.
        if (privacyVersion > localPrivacy || agreementVersion > localAgreement) {
            FragmentActivity host = activity;
            PrivacyDialogClickListener listener = new PrivacyDialogClickListener(this, privacyVersion, agreementVersion);
            int mode = PrivacyUpdateDialog.dialogMode;
            FragmentManager fm = host.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            // An earlier dialog with the same tag is removed in the same transaction, so only one
            // privacy dialog is shown.
            Fragment prev = fm.findFragmentByTag("privacyDialog");
            if (prev != null) ft.remove(prev);
            PrivacyUpdateDialog dialog = new PrivacyUpdateDialog();
            Bundle args = new Bundle();
            args.putParcelable("privacy", privacyChangedTO);
            dialog.setArguments(args);
            dialog.dismissListener = listener;
            dialog.show(ft, "privacyDialog");
        } else {
            proceedToMain();
        }
    }
}
