/*
 * Dialog button listener that cancels the wrapped dialog on any click; the SystemAnnounceListener
 * argument is accepted but not kept.
 */
package app.account;

import android.content.DialogInterface;

import app.ui.detail.CustomAlertDialog;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public final CustomAlertDialog dialog;

    public CancelDialogListener(SystemAnnounceListener listener, CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        dialog.cancel();
    }
}
