/*
 * Dialog button handler that reports a false result to the owning CancelOwner. This is the same
 * outcome CancelDialogListener3 sends on cancel.
 */
package app.ui;

import android.content.DialogInterface;

public class CancelDismissListener implements DialogInterface.OnClickListener {
    public final CancelOwner settingsDialog;

    public CancelDismissListener(CancelOwner settingsDialog) {
        this.settingsDialog = settingsDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CancelOwner.notifyResult(settingsDialog, false);
    }
}
