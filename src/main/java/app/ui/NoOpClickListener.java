/*
 * A dialog click listener whose onClick does nothing.
 */
package app.ui;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
