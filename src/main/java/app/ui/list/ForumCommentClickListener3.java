/*
 * Opens a forum comment when tapped, handing UiHelper the adapter's context, the adapter's topic
 * id and the captured ForumCommentTO. The topic id is read at click time, so a change made to the
 * adapter after binding is still seen.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.ForumCommentTO;

public final class ForumCommentClickListener3 implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final ForumCommentTO comment;

    @Override
    public final void onClick(View view) {
        CommentListAdapter commentListAdapter = this.adapter;
        ForumCommentTO forumCommentTO = this.comment;
        UiHelper.openForumComment(commentListAdapter.context, commentListAdapter.topicId, forumCommentTO);
    }

    public ForumCommentClickListener3(CommentListAdapter commentListAdapter, ForumCommentTO forumCommentTO) {
        this.adapter = commentListAdapter;
        this.comment = forumCommentTO;
    }
}
