/*
 * Dialog cancel listener holding its owner; when the dialog is cancelled it reads the owner's
 * dialog state into a local and does nothing else.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final CancelOwner owner;

    public DialogCancelListener(CancelOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CancelDialogState state = owner.dialogState;
    }
}
