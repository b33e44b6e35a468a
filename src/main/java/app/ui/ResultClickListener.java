/*
 * Dialog button listener bound to a CancelOwner, whose state field it reads when clicked.
 */
package app.ui;

import android.content.DialogInterface;

public class ResultClickListener implements DialogInterface.OnClickListener {

    public final CancelOwner owner;

    public ResultClickListener(CancelOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CancelDialogState state = this.owner.state;
    }

}
