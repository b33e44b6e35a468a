/*
 * Dialog button listener that dismisses the dialog, whichever button was clicked.
 */
package app.ui;

import android.content.DialogInterface;

public class DismissClickListener3 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
