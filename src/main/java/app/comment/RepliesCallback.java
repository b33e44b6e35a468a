/*
 * Handles the reply to loading a comment's replies. It stores the replies in the owner's cache and
 * on the comment, or restores the replies button if the load fails.
 */
package app.comment;

import android.content.Context;
import android.widget.TextView;

import app.data.request.ResponseHandler;
import app.ui.ToastHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.List;

public class RepliesCallback extends ResponseHandler<DGBaseTO<List<CommentTO>>> {

  public final CommentAdapter owner;
  public final long commentId;
  public final CommentTO comment;
  public final TextView repliesButton;

  public RepliesCallback(CommentAdapter owner, Context c, long commentId,
      CommentTO comment, TextView repliesButton) {
    super(c);
    this.owner = owner;
    this.commentId = commentId;
    this.comment = comment;
    this.repliesButton = repliesButton;
  }

  @Override
  public void onErrorResponse(VolleyError e) {
    super.onErrorResponse(e);
    // Dropping the id from expandedIds and making the button clickable again restores the
    // collapsed state, so the button can be pressed again.
    owner.expandedIds.remove(Long.valueOf(commentId));
    repliesButton.setText(R.string.comment_replies_collapse);
    repliesButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_replies_arrow, 0);
    repliesButton.setClickable(true);
    ToastHelper.getInstance(owner.context).showToast(R.string.comment_replies_load_failed, 0);
  }

  @Override
  public void onResponse(DGBaseTO<List<CommentTO>> to) {
    super.onResponse(to);
    // The replies are kept both in replyCache under the comment id and on the comment itself, and
    // then the whole list is redrawn.
    owner.replyCache.put(commentId, to.getData());
    comment.setReplies(to.getData());
    owner.expandedIds.remove(Long.valueOf(commentId));
    owner.notifyDataSetChanged();
  }
}
