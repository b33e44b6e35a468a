package app.ui;

import android.content.DialogInterface;

/**
 * The no-network dialog's "ignore" (neutral) button. That button never closes the dialog by
 * itself, so this closes it.
 */
public class DialogAction implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
