/*
 * Reports a false result to the owning CancelOwner when the dialog is cancelled, for example by
 * the back key or a touch outside it.
 */
package app.ui;

import android.content.DialogInterface;

public class CancelDialogListener3 implements DialogInterface.OnCancelListener {
    public final CancelOwner settingsDialog;

    public CancelDialogListener3(CancelOwner settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CancelOwner.notifyResult(settingsDialog, false);
    }

}
