/*
 * Forwards a cancel of the dialog, such as a back press, to the owning CommentDialog's
 * handleCancel.
 */
package app.ui.detail;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final CommentDialog owner;

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.handleCancel();
    }

    public CancelListener(CommentDialog owner) {
        this.owner = owner;
    }
}
