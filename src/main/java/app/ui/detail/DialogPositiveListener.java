/*
 * Forwards a button tap to the GiftAccountDialog's negativeListener, passing the fragment's
 * current dialog and 0 as the button argument; the listener must be set before the tap.
 */
package app.ui.detail;

import android.content.DialogInterface;
import android.view.View;

public final class DialogPositiveListener implements View.OnClickListener {
    public final GiftAccountDialog dialogFragment;

    @Override
    public final void onClick(View view) {
        GiftAccountDialog dialogFragment = this.dialogFragment;
        DialogInterface.OnClickListener listener = dialogFragment.negativeListener;
        DialogInterface dialog = dialogFragment.getDialog();
        listener.onClick(dialog, 0);
    }

    public DialogPositiveListener(GiftAccountDialog dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
