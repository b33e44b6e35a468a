/*
 * Click handler that calls openFriendPicker on the given CommentDialog and holds no other state.
 */
package app.ui.detail;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final CommentDialog dialog;

    public CancelClickListener(CommentDialog commentdialog) {
        dialog = commentdialog;
    }

    public final void onClick(View view) {
        dialog.openFriendPicker();
    }
}
