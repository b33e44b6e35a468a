/*
 * Handles the response to a like request for a comment shown by CommentListAdapter. On code 200 it
 * posts the favorite task action, marks the target id through UiHelper, adds one to the comment's
 * goodRat and has the adapter redraw the button. On a network error it re-enables the button and
 * shows a toast.
 */
package app.ui.list;

import com.obmelin.R;
import android.content.Context;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;

import app.data.request.ResponseHandler;
import app.download.model.TaskType;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

public class FavoriteCommentRequest extends ResponseHandler<DGBaseTO> {

    public FavoriteCommentRequest(CommentListAdapter commentListAdapter2, Context context, long l,
                                  ForumCommentTO forumCommentTO, TextView textView) {
        super(context);
        this.owner = commentListAdapter2;
        this.targetId = l;
        this.comment = forumCommentTO;
        this.button = textView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // Re-enabling the button lets the like be sent again after the failure.
        this.button.setEnabled(true);
        ToastHelper.getInstance(this.owner.context).showToast(
                R.string.re_put_title, 0);
    }

    @Override
    public void onResponse(DGBaseTO dGBaseTO) {
        super.onResponse(dGBaseTO);
        // A null body or a code other than 200 leaves the count and the button unchanged.
        if (dGBaseTO == null) {
            return;
        }
        if (dGBaseTO.getCode() == 200) {
            ToastManager.getInstance(this.owner.context).postAction(
                    TaskType.FAVARITE.toString());
            UiHelper.markFavorite(targetId);
            comment.setGoodRat(comment.getGoodRat() + 1);
            owner.bindLikeCount(button, comment);
        }
    }


    public final CommentListAdapter owner;
    public final long targetId;
    public final ForumCommentTO comment;
    public final TextView button;
}
