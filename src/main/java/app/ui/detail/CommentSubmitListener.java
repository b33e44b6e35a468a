/*
 * Submit button handler that passes the dialog's current input text to submitComment as its first
 * argument, with null for the other two.
 */
package app.ui.detail;

import android.view.View;

public final class CommentSubmitListener implements View.OnClickListener {
    public final CommentDialog dialog;

    public CommentSubmitListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.submitComment(dialog.commentInput.getText().toString(), null, null);
    }
}
