/*
 * Confirms an update dialog: it runs the dialog's confirm listener, if one is set, and then
 * dismisses the dialog unless forceUpdate keeps it open.
 */
package app.ui.fragment;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final UpdateDialogFragment dialog;

    @Override
    public final void onClick(View v) {
        UpdateDialogFragment dialog = this.dialog;


        View.OnClickListener listener = dialog.confirmListener;
        if (listener != null) {
            listener.onClick(v);
        }
        if (!dialog.forceUpdate) {
            dialog.dismiss();
        }
    }

    public DialogButtonClickListener(UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }
}
