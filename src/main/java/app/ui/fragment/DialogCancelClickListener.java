/*
 * Cancel handler for a privacy update dialog: it dismisses the dialog first, then reports
 * BUTTON_NEGATIVE with the underlying Dialog to the dismiss listener, if one is set.
 */
package app.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final PrivacyUpdateDialog dialog;

    @Override
    public final void onClick(View v) {
        PrivacyUpdateDialog dialog = this.dialog;


        dialog.dismiss();
        DialogInterface.OnClickListener listener = dialog.dismissListener;
        if (listener != null) {
            listener.onClick(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
    }

    public DialogCancelClickListener(PrivacyUpdateDialog dialog) {
        this.dialog = dialog;
    }
}
