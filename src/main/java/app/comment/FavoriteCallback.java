/*
 * Handles the server reply to marking a comment as a favorite. It updates the comment, its counter
 * view and local records through the owning CommentAdapter.
 */
package app.comment;

import android.content.Context;

import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.NumTextView;

public class FavoriteCallback extends ResponseHandler<DGBaseTO> {

  public final CommentAdapter owner;
  public final long commentId;
  public final CommentTO comment;
  public final NumTextView favoriteView;

  public FavoriteCallback(CommentAdapter owner, Context c, long commentId, CommentTO comment,
      NumTextView favoriteView) {
    super(c);
    this.owner = owner;
    this.commentId = commentId;
    this.comment = comment;
    this.favoriteView = favoriteView;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    super.onErrorResponse(volleyError);
    // A failed request disables the favorite view for this row and shows a failure toast.
    favoriteView.setEnabled(false);
    ToastHelper.getInstance(owner.context).showToast(R.string.favorite_failed, 0);
  }

  @Override
  public void onResponse(DGBaseTO to) {
    super.onResponse(to);
    if (to == null)
      return;
    // Only code 200 counts as success; a null body or any other code leaves the comment and view
    // unchanged. On success, the good rating count grows by one locally, the id is recorded, and
    // the view is styled as rated with a count of 1.
    if (to.getCode() == 200) {
      final ToastManager m = ToastManager.getInstance(owner.context);
      m.postAction(TaskType.FAVARITE.toString());
      UiHelper.recordFavoriteComment(commentId);
      comment.setGoodRatingCnt(comment.getGoodRatingCnt()+1);
      owner.styleRatingText(favoriteView, true);
      favoriteView.setCount(1);
    }
  }
}
