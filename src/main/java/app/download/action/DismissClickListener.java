/*
 * View click handler that closes the captured InfoDialogFragment by calling dismiss on it at each
 * click.
 */
package app.download.action;

import android.view.View;

import app.ui.detail.InfoDialogFragment;

public final class DismissClickListener implements View.OnClickListener {
    public final InfoDialogFragment dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    public DismissClickListener(InfoDialogFragment dialog) {
        this.dialog = dialog;
    }
}
