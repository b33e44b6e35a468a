/*
 * Cancel handler that reports false to the owning host through CancelOwner.onDialogResult, so
 * cancelling the dialog counts the same as declining it.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogCloseCancelListener implements DialogInterface.OnCancelListener {

    public final CancelOwner host;

    public DialogCloseCancelListener(CancelOwner host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CancelOwner.onDialogResult(this.host, false);
    }

}
