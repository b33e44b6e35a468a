/*
 * Click listener that flips the expanded state of a forum comment's text view and also flips the
 * expanded flag on the comment object.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;

public final class ForumCommentClickListener implements View.OnClickListener {
    public final EllipsizeCommentTextView textView;
    public final ForumCommentTO comment;

    public ForumCommentClickListener(EllipsizeCommentTextView textView,
            ForumCommentTO comment) {
        this.textView = textView;
        this.comment = comment;
    }

    @Override public final void onClick(View view) {
        EllipsizeCommentTextView textView = this.textView;
        ForumCommentTO it = comment;
        // The two flips are done separately, so if the view and the model start out of step they
        // stay out of step.
        textView.setExpand(!textView.expanded);
        it.setExpanded(!it.isExpanded());
    }
}
