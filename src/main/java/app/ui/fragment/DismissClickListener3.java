/*
 * Click handler that dismisses the options dialog it holds and does nothing else, each time the
 * view it is attached to is clicked.
 */
package app.ui.fragment;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener {
    public final OptionsDialogFragment dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    public DismissClickListener3(OptionsDialogFragment dialog) {
        this.dialog = dialog;
    }
}
