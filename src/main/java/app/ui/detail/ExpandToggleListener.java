/*
 * Shared, stateless listener that flips the expanded state of the tapped view itself, which must
 * be an EllipsizeCommentTextView or the cast fails.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.EllipsizeCommentTextView;

public final class ExpandToggleListener implements View.OnClickListener {
    public static final ExpandToggleListener INSTANCE = new ExpandToggleListener();


    @Override
    public final void onClick(View view) {
        EllipsizeCommentTextView tv =(EllipsizeCommentTextView) view;
        tv.setExpand(!tv.expanded);
    }
}
