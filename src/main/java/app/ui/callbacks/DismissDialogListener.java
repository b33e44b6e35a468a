/*
 * Stateless dialog button listener that dismisses the dialog whichever button is pressed. The one
 * shared INSTANCE can serve every dialog.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
