/*
 * Dialog button handler that only closes the dialog and reports nothing.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissClickListener4 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
