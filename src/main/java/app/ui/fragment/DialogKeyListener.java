/*
 * Key listener for a PrivacyUpdateDialog. It returns true only for a back-key release, so only
 * that event is consumed. Every other key event, including the back key's press, returns false.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Objects;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final PrivacyUpdateDialog dialog;

    public DialogKeyListener(PrivacyUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // This only checks that a dialog reference was supplied. The dialog is not otherwise used.
        Objects.requireNonNull(dialog);
        // Swallow the back key release so the dialog stays open
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // Returning false leaves the event to the dialog's normal key handling.
        return false;
    }
}
