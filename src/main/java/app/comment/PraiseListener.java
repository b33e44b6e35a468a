/*
 * Handles the server reply to a praise request for one comment in CommentAdapter2. On code 200 it
 * marks the comment as praised locally, adds one to its count, has the adapter redraw the count
 * and button, and plays the praised effect. On failure it disables the count view and shows a
 * request-failed toast. A null response or any other code does nothing beyond the base handler.
 */
package app.comment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.praisebutton.PraiseButton;
import com.obmelin.R;

import java.util.Objects;

public class PraiseListener extends ResponseHandler<DGBaseTO> {
  public final CommentAdapter2 adapter;
  public final long commentId;
  public final CommentTO comment;
  public final TextView countView;
  public final PraiseButton praiseButton;
  public final View itemView;

  public PraiseListener(CommentAdapter2 adapter, Context context, long commentId, CommentTO comment, TextView countView, PraiseButton praiseButton, View itemView) {
    super(context);
    this.adapter = adapter;
    this.commentId = commentId;
    this.comment = comment;
    this.countView = countView;
    this.praiseButton = praiseButton;
    this.itemView = itemView;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    super.onErrorResponse(error);
    countView.setEnabled(false);
    int defaultType = CommentAdapter2.TYPE_MANY;
    ToastHelper.getInstance(adapter.context).showToast(R.string.request_failed, 0);
  }

  @Override
  public void onResponse(DGBaseTO response) {
    super.onResponse(response);
    if (response == null) return;
    if (response.getCode() == 200) {
      int defaultType = CommentAdapter2.TYPE_MANY;
      ToastManager.getInstance(adapter.context).postAction(TaskType.FAVARITE.toString());
      UiHelper.markCommentPraised(commentId);
      // The count is raised locally, for example from 5 to 6, before bindPraiseView redraws it.
      comment.setGoodRatingCnt(comment.getGoodRatingCnt() + 1);
      adapter.bindPraiseView(countView, praiseButton, comment);
      // The praised effect runs on the PraiseButton found by id in the row view, not on the stored
      // praiseButton field.
      Objects.requireNonNull(adapter);
      ((PraiseButton) itemView.findViewById(R.id.tv_praise)).onPraised();
    }
  }
}
