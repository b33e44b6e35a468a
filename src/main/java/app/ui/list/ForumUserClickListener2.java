/*
 * Opens the user center for the author of a ForumCommentTO when tapped, passing the author's id,
 * avatar URL and name along with the adapter's context. The adapter is held as a PageAdapter here,
 * which compiles because CommentListAdapter is a PageAdapter.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;
import app.list.PageAdapter;

import com.obmelin.data.api.to.ForumCommentTO;

import java.util.Objects;

public final class ForumUserClickListener2 implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final ForumCommentTO comment;

    @Override
    public final void onClick(View view) {
        PageAdapter pageAdapter = this.adapter;
        ForumCommentTO forumCommentTO = this.comment;
        Objects.requireNonNull(pageAdapter);
        long user = forumCommentTO.getUser();
        UiHelper.openUserCenter(pageAdapter.context, user, forumCommentTO.getAvatarUrl(), forumCommentTO.getName());
    }

    public ForumUserClickListener2(CommentListAdapter commentListAdapter, ForumCommentTO forumCommentTO) {
        this.adapter = commentListAdapter;
        this.comment = forumCommentTO;
    }
}
