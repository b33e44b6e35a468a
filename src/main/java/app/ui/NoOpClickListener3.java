/*
 * Dialog button listener whose click handler does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public class NoOpClickListener3 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
