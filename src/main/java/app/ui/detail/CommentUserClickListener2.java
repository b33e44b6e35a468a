/*
 * On a tap, opens the profile of the bound comment's author, using the user id, avatar and
 * nickname from the comment and the host panel's context.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.CommentTO;

import app.geetest.UiHelper;

public class CommentUserClickListener2 implements View.OnClickListener {

    public final ResDetailPanel host;
    public final CommentTO comment;

    public CommentUserClickListener2(ResDetailPanel host, CommentTO comment) {
        this.host = host;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        long userId = comment.getUserId();
        UiHelper.openUserProfile(host.context, userId, comment.getAvatar(), comment.getNickName());
    }
}
