/*
 * Passes a tap on to the stored TextView by calling performClick on it, so both views run the same
 * click handling.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

public final class TextViewClickListener implements View.OnClickListener {
    public final TextView textView;

    @Override
    public final void onClick(View view) {
        TextView textView = this.textView;
        int itemType = CommentListAdapter2.VIEW_TYPE_COMMENT;
        textView.performClick();
    }

    public TextViewClickListener(TextView textView) {
        this.textView = textView;
    }
}
