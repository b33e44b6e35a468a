/*
 * Button handler that reports false to the host through CancelOwner.onDialogResult for any button,
 * the same outcome as cancelling the dialog.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogCloseClickListener implements DialogInterface.OnClickListener {
    public final CancelOwner host;

    public DialogCloseClickListener(CancelOwner host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CancelOwner.onDialogResult(this.host, false);
    }
}
