/*
 * Handles a tap on a forum comment's like control by sending a like request for that comment. The
 * checks run in order: a null comment does nothing, a guest is sent to login with request code
 * 2010 when the context is an Activity, and an already liked comment or a missing network only
 * shows a toast. Otherwise a request is built from the adapter's topic id and the comment id. The
 * like view is disabled while the request is out, and the reply goes to a FavoriteCommentRequest
 * holding the adapter, context, comment id, comment and view.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;

import java.util.HashMap;

public final class CommentLikeClickListener implements View.OnClickListener {
    public final CommentListAdapter adapter;
    public final TextView likeView;
    public final ForumCommentTO comment;

    @Override
    public final void onClick(View view) {
        CommentListAdapter commentListAdapter = this.adapter;
        TextView textView = this.likeView;
        ForumCommentTO forumCommentTO = this.comment;
        Context context = commentListAdapter.context;
        if (forumCommentTO != null) {
            if (!AccountManager.loggedIn) {
                if (context instanceof Activity) {
                    UiUtils.requireLogin((Activity) context, 2010);
                }
            } else {
                long commentId = forumCommentTO.getCommentId();
                if (UiHelper.isGored(commentId)) {
                    Toast.makeText(context, R.string.comment_liked_already, Toast.LENGTH_SHORT).show();
                } else if (UiHelper.getActiveNetworkInfo(context) == null) {
                    Toast.makeText(context, R.string.comment_like_failed, Toast.LENGTH_SHORT).show();
                } else if (commentId > 0 && !AppUtils.isFastRepeatClick()) {
                    String commentGoreUrl = ApiUrls.getCommentGoreUrl();
                    HashMap hashMap = new HashMap();
                    hashMap.put("id", String.valueOf(commentListAdapter.topicId));
                    hashMap.put("resourceType", Long.toString(25));
                    hashMap.put("commentId", String.valueOf(commentId));
                    if (AccountManager.loggedIn) {
                        app.util.StringUtils.putDefaults(hashMap, "mid", "nickname");
                    }
                    // Disabling the view before sending stops further taps from reaching this
                    // listener while the request is pending, because disabled views get no clicks.
                    textView.setEnabled(false);
                    BaseRequest typedRequest = new TypedRequest<>(context, commentGoreUrl, hashMap, DGBaseTO.class);
                    typedRequest.addListener(new FavoriteCommentRequest(commentListAdapter, context, commentId, forumCommentTO, textView));
                    typedRequest.reload();
                }
            }
        }
    }

    public CommentLikeClickListener(CommentListAdapter commentListAdapter, TextView textView, ForumCommentTO forumCommentTO) {
        this.adapter = commentListAdapter;
        this.likeView = textView;
        this.comment = forumCommentTO;
    }
}
