package app.ui.detail;

public final class ShowViewRunnable implements Runnable {
    public final CommentDialog dialog;

    public ShowViewRunnable(CommentDialog commentdialog) {
        dialog = commentdialog;
    }

    public final void run() {
        // 0 is View.VISIBLE.
        dialog.emojiPanel.setVisibility(0);
    }
}
