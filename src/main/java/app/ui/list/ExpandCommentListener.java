/*
 * Toggles a comment's expanded state on click. It flips both the text view's display and the flag
 * stored on the comment data.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;

public final class ExpandCommentListener implements View.OnClickListener {
    
    public final EllipsizeCommentTextView commentView;
    public final ForumCommentTO comment;
    
    public ExpandCommentListener(final EllipsizeCommentTextView commentView, final ForumCommentTO comment) {
        this.commentView = commentView;
        this.comment = comment;
    }
    
    @Override
    public final void onClick(final View v) {
        // Each side is flipped from its own current value rather than from one shared value.
        commentView.setExpand(!commentView.expand);
        comment.setExpanded(!comment.isExpanded());
    }
}
