/*
 * Runnable that shows the soft keyboard for the owning CommentDialog's comment input, using the
 * dialog's context.
 */
package app.ui.detail;

import app.ui.UiUtils;

public final class OwnerRefreshRunnable implements Runnable {
    public final CommentDialog owner;

    public OwnerRefreshRunnable(CommentDialog commentdialog) {
        owner = commentdialog;
    }

    public final void run() {
        UiUtils.showKeyboard(owner.getContext(), owner.commentInput);
    }
}
