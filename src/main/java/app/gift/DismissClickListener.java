/*
 * Dialog button listener that dismisses the dialog passed to onClick when any button is pressed.
 */
package app.gift;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(GiftBagDialog dialog){

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
