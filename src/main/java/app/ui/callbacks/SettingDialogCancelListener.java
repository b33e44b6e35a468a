/*
 * Cancels the CustomAlertDialog stored at construction, not the DialogInterface handed to onClick.
 * The button id passed to onClick is ignored as well.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.ui.detail.CustomAlertDialog;
import com.obmelin.ui.SettingActivity;

public final class SettingDialogCancelListener implements DialogInterface.OnClickListener {
    public final CustomAlertDialog dialog;

    public SettingDialogCancelListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        int state = SettingActivity.state;
        this.dialog.cancel();
    }
}
