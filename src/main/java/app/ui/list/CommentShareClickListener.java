/*
 * Opens the detail screen of a CommentTO when tapped. It passes the comment id, the author's id
 * and nickname, and the id, type and name of the resource the comment belongs to, with the
 * adapter's activity as host and a trailing argument of 1.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.CommentTO;

import java.util.Objects;

public final class CommentShareClickListener implements View.OnClickListener {
    public final CommentListAdapter2 adapter;
    public final CommentTO comment;

    @Override
    public final void onClick(View view) {
        CommentListAdapter2 commentListAdapter2 = this.adapter;
        CommentTO commentTO = this.comment;
        // A null adapter fails here with a NullPointerException before any comment field is read.
        Objects.requireNonNull(commentListAdapter2);
        long id = commentTO.getId();
        long userId = commentTO.getUserId();
        String nickName = commentTO.getNickName();
        long resourceID = commentTO.getResourceID();
        long resourceType = commentTO.getResourceType();
        String resourceName = commentTO.getResourceName();
        UiHelper.openCommentDetail(commentListAdapter2.activity, id, userId, nickName, resourceID, resourceType, resourceName, 1);
    }

    public CommentShareClickListener(CommentListAdapter2 commentListAdapter2, CommentTO commentTO) {
        this.adapter = commentListAdapter2;
        this.comment = commentTO;
    }
}
