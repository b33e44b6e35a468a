/*
 * Dialog button listener that ignores every click, for places that require one.
 */
package app.ui;

import android.content.DialogInterface;

public class NoOpClickListener2 implements DialogInterface.OnClickListener {

    /** No-Operation */
    @Override
    public void onClick(DialogInterface dialog, int which) { }

}
