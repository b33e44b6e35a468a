/*
 * Click listener that closes the InfoDialogFragment it was built with, whatever view was clicked.
 */
package app.ui.fragment;

import android.view.View;

import app.ui.detail.InfoDialogFragment;

public final class DismissClickListener implements View.OnClickListener {
    public final InfoDialogFragment dialog;

    public DismissClickListener(final InfoDialogFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
