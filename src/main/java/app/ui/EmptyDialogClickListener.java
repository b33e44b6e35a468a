/*
 * A dialog button listener whose onClick does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {

    }
}
