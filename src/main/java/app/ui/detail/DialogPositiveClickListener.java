/*
 * Turns a click on a plain view into a positive-button click on the dialog: it calls the dialog's
 * positiveListener with its underlying Dialog and BUTTON_POSITIVE.
 */
package app.ui.detail;

import android.content.DialogInterface;
import android.view.View;

public final class DialogPositiveClickListener implements View.OnClickListener {
    public final GiftAccountDialog dialog;

    public DialogPositiveClickListener(GiftAccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.positiveListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
    }
}
