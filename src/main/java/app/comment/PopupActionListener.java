/*
 * Reply action in the comment popup: a logged-in user goes to the reply screen for the chosen
 * comment, anyone else goes to the login flow, and the popup is dismissed in both cases.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.data.api.to.CommentTO;

public final class PopupActionListener implements View.OnClickListener {

    public final CommentAdapter owner;
    public final CommentTO toBeReplied;
    public final PopupWindow popup;


    public PopupActionListener(CommentAdapter owner, CommentTO toBeReplied, PopupWindow popup) {
        this.owner = owner;
        this.toBeReplied = toBeReplied;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        CommentAdapter owner = this.owner;
        Context context = owner.context;
        CommentTO toBeReplied = this.toBeReplied;
        PopupWindow popup = this.popup;
        if (AccountManager.loggedIn) {
            UiHelper.openCommentReply(context, toBeReplied);
        } else {
            // The adapter's context is cast to Activity, so an adapter built with any other
            // Context makes this throw ClassCastException.
            UiUtils.requireLogin((Activity) context, 2010);
        }
        popup.dismiss();
    }

}
