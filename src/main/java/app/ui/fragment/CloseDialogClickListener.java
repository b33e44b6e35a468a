/*
 * Click handler that closes the update dialog it was built with; each click calls dismiss on that
 * same dialog fragment.
 */
package app.ui.fragment;

import android.view.View;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final UpdateDialogFragment dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    public CloseDialogClickListener(UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }
}
