/*
 * Runs a supplied action when a VideoCategoryDialog is dismissed, but only if that dialog's
 * adapter reports a change, so closing it without edits triggers nothing; both references are
 * fixed at construction.
 */
package app.ui.detail;

import android.content.DialogInterface;

public final class DismissRunnableListener implements DialogInterface.OnDismissListener {
    public final VideoCategoryDialog target;
    public final Runnable onDismissAction;

    public DismissRunnableListener(VideoCategoryDialog target, Runnable onDismissAction) {
        this.target = target;
        this.onDismissAction = onDismissAction;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        VideoCategoryDialog target = this.target;
        Runnable onDismissAction = this.onDismissAction;
        if (target.adapter.changed) {
            onDismissAction.run();
        }
    }
}
