/*
 * Handles the share entry in a comment popup. A logged-in user gets the forum comment copied into
 * a CommentTO and shared through UiHelper.shareComment. A guest gets a login request with code
 * 2010 instead.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ForumCommentTO;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.UiUtils;

public final class CommentShareListener implements View.OnClickListener {

    public final CommentItemDelegate host;
    public final ForumCommentTO comment;
    public final PopupWindow popupWindow;

    public CommentShareListener(CommentItemDelegate host, ForumCommentTO comment, PopupWindow popupWindow) {
        this.host = host;
        this.comment = comment;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        CommentItemDelegate host = this.host;
        ForumCommentTO comment = this.comment;
        PopupWindow popupWindow = this.popupWindow;
                // host.context must be an Activity, because the login branch casts it.
                Context context = host.context;
                if (AccountManager.loggedIn) {
                    // Only the content, id and nickname are copied, and the other CommentTO fields
                    // stay at their defaults.
                    CommentTO commentTO = new CommentTO();
                    commentTO.setComment(comment.getContent());
                    commentTO.setId(comment.getCommentId());
                    commentTO.setNickName(comment.getName());
                    UiHelper.shareComment(host.context, commentTO);
                } else {
                    UiUtils.requireLogin( (Activity) context,2010);
                }
                // The popup is dismissed on both branches, whether or not the user is logged in.
                popupWindow.dismiss();

    }
}
