/*
 * Handles the server reply to a like on a comment. When the reply code is 200, it posts the like
 * action, marks the comment as liked, adds one to the comment's good-rating count and to the
 * on-screen counter, then asks the panel to show the liked state. On a Volley error it re-enables
 * the counter view and shows a failure toast. A null reply or any other code changes nothing here.
 */
package app.ui.detail;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.NumTextView;
import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

public class FavoriteRequest extends ResponseHandler<DGBaseTO> {
    public final ResDetailPanel host;
    public final long commentId;
    public final CommentTO comment;
    public final NumTextView countView;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // On a network error the like button is enabled so the user can retry.
        countView.setEnabled(true);
        ToastHelper.getInstance(this.host.context).showToast(R.string.favorite_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO response) {
        super.onResponse(response);
        if (response == null) {
            return;
        }
        int responseResCode = -1;
        responseResCode = response.getCode();
        // The model count and the counter view are each raised by 1 separately, so a count of 5
        // becomes 6 in both without rereading the comment.
        if (responseResCode == 200) {
            ToastManager.getInstance(this.host.context).postAction(TaskType.FAVARITE.toString());
            UiHelper.markCommentLiked(this.commentId);
            CommentTO target = this.comment;
            target.setGoodRatingCnt(target.getGoodRatingCnt() + 1);
            this.countView.increase(1);
            this.host.updateLikeView(this.countView, true);
        }

    }

    public FavoriteRequest(ResDetailPanel host, Context context, long commentId, CommentTO comment, NumTextView countView) {
        super(context);
        this.host = host;
        this.commentId = commentId;
        this.comment = comment;
        this.countView = countView;
    }
}
