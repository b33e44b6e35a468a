/*
 * A dialog cancel listener whose onCancel does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public class CancelDialogListener2 implements DialogInterface.OnCancelListener {
    public void onCancel(DialogInterface dialog) {

    }
}
