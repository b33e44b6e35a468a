/*
 * Dialog button handler that dismisses the dialog whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
