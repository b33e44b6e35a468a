/*
 * Click handler for one row's reply button. It calls UiHelper.satisfiedLoadCommentWrapper with the
 * hosting fragment's activity, the reply's post id and resource name, the constants 14L and 1022,
 * and the localized reply label. PostReplyAdapter creates one per bound row.
 */
package app.account.ui;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.PostCommentReplyTO;

public final class PostReplyClickListener implements View.OnClickListener {
    public final PostRepliesFragment.PostReplyAdapter adapter;
    public final PostCommentReplyTO reply;
    public PostReplyClickListener(PostRepliesFragment.PostReplyAdapter adapter, PostCommentReplyTO reply) {
        this.adapter = adapter;
        this.reply = reply;
    }
    @Override
    public final void onClick(View view) {
        final PostRepliesFragment.PostReplyAdapter replyAdapter = this.adapter;
        final PostCommentReplyTO reply = this.reply;
        UiHelper.satisfiedLoadCommentWrapper(
                replyAdapter.fragment.getActivity(), reply.getPostId(), 14L, reply.getResName(), 1022
                , replyAdapter.fragment.getResources().getString(R.string.reply));
    }
}
