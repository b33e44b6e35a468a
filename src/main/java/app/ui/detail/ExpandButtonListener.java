/*
 * Toggles a comment text between expanded and collapsed when its expand button is tapped. The text
 * view is found by id among the children of the button's parent, and the panel passed in is not
 * kept.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.R;
import com.obmelin.ui.widget.EllipsizeCommentTextView;

public class ExpandButtonListener implements View.OnClickListener {
    public ExpandButtonListener(ResDetailPanel panel) {
    }

    @Override
    public void onClick(View v) {
        //当前需要折叠或者展开的textview
        EllipsizeCommentTextView commentTextView=(EllipsizeCommentTextView) ((View)v.getParent()).findViewById(R.id.expand_button_listener_id);
        commentTextView.setExpand(!commentTextView.expanded); //逻辑取反，展开变折叠，折叠变展开
    }
}
