/*
 * Runnable that shows the soft keyboard for the CommentDialog's comment input using the dialog's
 * context, so the call can be posted or delayed.
 */
package app.ui.detail;

import app.ui.UiUtils;

public final class DelayedRefreshRunnable implements Runnable {
    public final CommentDialog view;

    public DelayedRefreshRunnable(CommentDialog commentdialog) {
        view = commentdialog;
    }

    public final void run() {
        UiUtils.showKeyboard(view.getContext(), view.commentInput);
    }
}
