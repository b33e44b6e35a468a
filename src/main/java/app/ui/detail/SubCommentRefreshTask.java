/*
 * Runnable that, when run, makes the given sub-comment view render its comments again, so the
 * redraw can be posted for later.
 */
package app.ui.detail;

import com.obmelin.ui.widget.SubCommentView;

public final class SubCommentRefreshTask implements Runnable {
    public final SubCommentView view;

    public SubCommentRefreshTask(SubCommentView subCommentView2) {
        this.view = subCommentView2;
    }

    @Override
    public final void run() {
        SubCommentView subCommentView = this.view;
        int i = SubCommentView.DEFAULT_LIMIT;
        subCommentView.renderComments();
    }
}
