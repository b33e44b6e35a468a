/*
 * Click handler for the confirm button of a PrivacyUpdateDialog. It dismisses the dialog first,
 * then reports a positive-button click to the dialog's dismissListener, if one is set.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final PrivacyUpdateDialog dialog;

    public DialogConfirmClickListener(PrivacyUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PrivacyUpdateDialog privacyUpdateDialog = this.dialog;
        privacyUpdateDialog.dismiss();
        DialogInterface.OnClickListener onClickListener = privacyUpdateDialog.dismissListener;
        if (onClickListener != null) {
            // -1 is the value of DialogInterface.BUTTON_POSITIVE, so the listener sees this as a
            // positive-button click.
            onClickListener.onClick(privacyUpdateDialog.getDialog(), -1);
        }
    }
}
