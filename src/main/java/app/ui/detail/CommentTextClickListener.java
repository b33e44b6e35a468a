package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.EllipsizeCommentTextView;

/**
 * Shared click listener of the comment texts on the detail page: a tap expands a shortened
 * comment or folds it back.
 */
public final class CommentTextClickListener implements View.OnClickListener {
    public static final CommentTextClickListener INSTANCE = new CommentTextClickListener();

    @Override
    public void onClick(View v) {
        if (v instanceof EllipsizeCommentTextView) {
            EllipsizeCommentTextView text = (EllipsizeCommentTextView) v;
            text.setExpand(!text.expanded);
        }
    }
}
