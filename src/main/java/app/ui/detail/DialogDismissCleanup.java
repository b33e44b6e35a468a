/*
 * On dismiss, resets the CommentDialog's keyboard state: the offset goes to 0, the decor view
 * scrolls back to its origin, and the keyboard layout listener is removed.
 */
package app.ui.detail;

import android.content.DialogInterface;
import android.view.Window;

public final class DialogDismissCleanup implements DialogInterface.OnDismissListener {
    public final CommentDialog dialog;

    public DialogDismissCleanup(CommentDialog commentdialog) {
        dialog = commentdialog;
    }

    public final void onDismiss(DialogInterface dialoginterface) {
        final CommentDialog owner = dialog;
        owner.keyboardOffset = 0;
        // If the dialog has no window, only the offset is reset.
        if(owner.getWindow() != null) {
            Window window = owner.getWindow();
            window.getDecorView().scrollTo(0, 0);
            // Without this removal, the listener would keep running on later layout passes of this
            // window.
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(owner.keyboardListener);
        }

    }
}
