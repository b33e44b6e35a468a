package app.ui.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * When the comment dialog closes, stops its keyboard layout listener (added in show) and hides
 * the soft keyboard.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CommentDialog owner;

    public DismissListener(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Window window = owner.getWindow();
        if (window != null) {
            window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(owner.keyboardListener);
        }
        InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(owner.commentInput.getWindowToken(), 0);
        }
    }
}
