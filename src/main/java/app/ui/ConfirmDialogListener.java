/*
 * Dialog button listener that cancels its CancelOwner whenever pressed, whatever button or dialog
 * triggered it.
 */
package app.ui;

import android.content.DialogInterface;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final CancelOwner owner;

    public ConfirmDialogListener(CancelOwner owner){

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.cancel();
    }
}
