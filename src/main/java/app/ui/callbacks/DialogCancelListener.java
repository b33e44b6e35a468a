/*
 * Dialog button handler that cancels the wrapped custom alert dialog.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.content.DialogInterface;

import app.ui.detail.CustomAlertDialog;
import com.obmelin.ui.SettingActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final CustomAlertDialog dialog;

    public DialogCancelListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Dialog dialog = this.dialog;
        int mode = SettingActivity.defaultMode;
        // Unlike dismiss, cancel also fires any OnCancelListener set on the dialog before it
        // closes.
        dialog.cancel();
    }
}
