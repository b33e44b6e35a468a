/*
 * Toggles a comment's expansion on click: the view and the comment object each flip their own
 * flag, so the shown state and the stored state change together on every tap.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;

public final class ExpandCommentClick implements View.OnClickListener {
    public final EllipsizeCommentTextView commentView;
    public final ForumCommentTO comment;

    @Override
    public final void onClick(View v) {
        commentView.setExpand(!commentView.expanded);
        comment.setExpanded(!comment.isExpanded());
    }

    public ExpandCommentClick(EllipsizeCommentTextView commentView, ForumCommentTO comment) {
        this.commentView = commentView;
        this.comment = comment;
    }
}
