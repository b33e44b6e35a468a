/*
 * Dialog cancel listener that passes each cancel on to the onCancel method of the object its
 * owner's outer field holds.
 */
package app.account;

import android.content.DialogInterface;

import app.account.LoginController.DialogOwner;

public class DismissListener implements DialogInterface.OnCancelListener {
    public final DialogOwner owner;

    public DismissListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.outer.onCancel(dialog);
    }
}
