/*
 * Handles the server reply to a like sent for a forum comment. On an error it re-enables the
 * button and shows a failure toast. On a reply with code 200 it posts a favorite task action,
 * records the comment as liked locally, adds one to the comment's like count and asks the owning
 * delegate to redraw the score.
 */
package app.ui.list;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;

import app.data.request.ResponseHandler;
import app.download.model.TaskType;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

public class CommentPraiseListener extends ResponseHandler<DGBaseTO> {
   public final CommentItemDelegate owner;
   public final long commentId;
   public final ForumCommentTO comment;
   public final TextView button;

   public CommentPraiseListener(CommentItemDelegate parent, Context context, long commentId, ForumCommentTO comment, TextView button) {
      super(context);
      owner = parent;
      this.commentId = commentId;
      this.comment = comment;
      this.button = button;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      super.onErrorResponse(error);
      // PraiseClickListener disables this view before sending, so it is enabled again here to
      // allow another try.
      this.button.setEnabled(true);
      ToastHelper.getInstance(owner.context).showToast(R.string.favorite_failed, Toast.LENGTH_SHORT);
   }

   @Override
   public void onResponse(DGBaseTO response) {
      super.onResponse(response);
      // A null reply ends the handling with no visible change.
      if(response == null) {
         return;
      }

      if(response.getCode() == 200) {
         ToastManager.getInstance(owner.context).postAction(TaskType.FAVARITE.toString());
         UiHelper.markGored(this.commentId);
         ForumCommentTO praised = this.comment;
         // The count is raised on the shared comment object itself, so later binds of the same
         // item show the new value.
         praised.setGoodRat(praised.getGoodRat() + 1);
         owner.bindScore(this.button, this.comment);
      }
   }
}
