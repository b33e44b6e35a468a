package app.ui.detail;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Puts the focus in the comment input and opens the soft keyboard once the dialog is showing.
 */
public final class InputFocusRunnable implements Runnable {
    public final CommentDialog owner;

    public InputFocusRunnable(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.commentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(owner.commentInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
