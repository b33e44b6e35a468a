/*
 * Runnable that makes the CommentDialog's emoji panel visible, so the change can be posted or
 * delayed.
 */
package app.ui.detail;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
    public final CommentDialog dialog;

    public ShowViewRunnable(CommentDialog commentdialog) {
        dialog = commentdialog;
    }

    public final void run() {
        dialog.emojiPanel.setVisibility(View.VISIBLE);
    }
}
