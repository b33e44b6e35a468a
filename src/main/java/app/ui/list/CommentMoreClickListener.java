/*
 * Opens a small popup next to a comment's overflow button, offering a share entry. The popup is
 * inflated fresh on every click, using the Context of the delegate. The share listener receives
 * the delegate, the comment and the popup itself, so it can act on the comment and close the
 * popup.
 */
package app.ui.list;

import com.obmelin.R;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obmelin.data.api.to.ForumCommentTO;

public final class CommentMoreClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        final CommentItemDelegate cla = adapter;
        final ForumCommentTO comment = this.comment;
        View popupView = LayoutInflater.from(cla.context)
                .inflate(R.layout.layout_comment_more_handler, null);
        // The clear background together with focusable and
        // outside-touchable settings lets a tap outside or back dismiss the popup.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View btnShare = popupView.findViewById(R.id.share_bar);
        btnShare.setOnClickListener(new CommentShareListener(cla, comment, popupWindow));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The offsets are minus the anchor's width and minus its height less 20 pixels, which
        // places the popup up and to the left so it overlaps the button instead of dropping below
        // it. For example, a 48x48 anchor gives offsets (-48, -68).
        popupWindow.showAsDropDown(view, -view.getWidth(), -view.getHeight() - 20);
    }

    public CommentMoreClickListener(CommentItemDelegate cla, ForumCommentTO comment)
    {
        super();
        adapter = cla;
        this.comment = comment;
    }

    public final CommentItemDelegate adapter;
    public final ForumCommentTO comment;
}
