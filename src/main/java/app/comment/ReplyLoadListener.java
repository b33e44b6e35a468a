/*
 * Finishes a load-all-replies request for one comment in CommentAdapter2. On success the full list
 * goes into the adapter's replyMap and onto the comment, the id leaves likedIds and the adapter
 * redraws. On failure the expand control gets back its load-more text, icon and clickability, and
 * a failure toast is shown.
 */
package app.comment;

import android.content.Context;
import android.widget.TextView;

import app.data.request.ResponseHandler;
import app.ui.ToastHelper;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.R;

import java.util.List;

/**
 * 评论回复接口监听
 */
public class ReplyLoadListener extends ResponseHandler<DGBaseTO<List<CommentTO>>> {
  public final CommentAdapter2 adapter;
  public final long commentId;
  public final CommentTO comment;
  public final TextView expandView;

  public ReplyLoadListener(CommentAdapter2 adapter, Context context, long commentId,
                           CommentTO comment, TextView expandView) {
    super(context);
    this.adapter = adapter;
    this.commentId = commentId;
    this.comment = comment;
    this.expandView = expandView;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    // The id is removed from likedIds on failure as well as on success.
    adapter.likedIds.remove(Long.valueOf(commentId));
    expandView.setText(R.string.wp_6_2_1_loadmore);
    expandView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_reply_expand, 0);
    // Making the control clickable again lets the user retry the load.
    expandView.setClickable(true);
    ToastHelper.getInstance(adapter.context).showToast(R.string.wp_6_2_1_loadmore_fail, 0);
  }

  @Override
  public void onResponse(DGBaseTO<List<CommentTO>> response) {
    super.onResponse(response);
    // The cache and the comment get the same list, so a redraw finds the full replies in either
    // place.
    adapter.replyMap.put(commentId, response.getData());
    comment.setReplies(response.getData());
    adapter.likedIds.remove(Long.valueOf(commentId));
    adapter.notifyDataSetChanged();
  }
}
