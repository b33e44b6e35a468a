/*
 * Opens a comment author's profile on tap with the same arguments as the avatar listener: user id,
 * avatar URL and name, with the delegate's context.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.ForumCommentTO;

public final class ForumCommentProfileClickListener implements View.OnClickListener {
    public final CommentItemDelegate adapter;
    public final ForumCommentTO comment;

    @Override
    public final void onClick(View view) {
        CommentItemDelegate adapter = this.adapter;
        ForumCommentTO comment = this.comment;
        // Values come from the stored comment when the click happens, not when the listener is
        // built.
        long user = comment.getUser();
        UiHelper.openUserProfile(adapter.context, user, comment.getAvatarUrl(), comment.getName());
    }

    public ForumCommentProfileClickListener(CommentItemDelegate adapter, ForumCommentTO comment) {
        this.adapter = adapter;
        this.comment = comment;
    }
}
