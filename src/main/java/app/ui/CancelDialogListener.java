/*
 * Cancels the CustomAlertDialog it was built with, ignoring both the dialog passed to onClick and
 * which button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import app.ui.detail.CustomAlertDialog;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public final CustomAlertDialog dialog;

    public CancelDialogListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.cancel();
    }
}
