package app.ui.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.ForumCommentActivity;
import com.obmelin.ui.widget.praisebutton.PraiseButton;

/**
 * Handles the reply to a praise request for one forum comment. On code 200 it posts a favorite
 * action, marks the comment praised, raises its count by one and saves it, refreshes the praise
 * views, and plays the button animation. A null result or any other code does nothing beyond the
 * base handler. A failed request disables the count view and shows a failure toast.
 */
public class PraiseResponseCallback extends ResponseHandler<DGBaseTO> {
    /**
     * Key used both to mark the comment praised and to save its count.
     */
    public final long commentId;
    public final TextView praiseCountView;
    public final ForumCommentTO comment;
    public final PraiseButton praiseButton;
    public final ForumCommentActivity forumActivity;
    /**
     * Row view searched for the PraiseButton that plays the animation.
     */
    public final View itemView;

    public PraiseResponseCallback(ForumCommentActivity forumActivity, Context context, long commentId, ForumCommentTO comment, TextView praiseCountView, PraiseButton praiseButton, View itemView) {
        super(context);
        this.forumActivity = forumActivity;
        this.commentId = commentId;
        this.comment = comment;
        this.praiseCountView = praiseCountView;
        this.praiseButton = praiseButton;
        this.itemView = itemView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The count view stays disabled after a failure.
        this.praiseCountView.setEnabled(false);
        ToastHelper.getInstance(this.forumActivity.context).showToast(R.string.praise_fail_tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO result) {
        super.onResponse(result);
        if (result == null) {
            return;
        }
        // Only 200 has a case, so a code such as 500 falls through the switch with no change.
        switch (result.getCode()) {
            case 200:
                ToastManager.getInstance(this.forumActivity.context).postAction(TaskType.FAVARITE.toString());
                UiHelper.markPraised(this.commentId);

                // The count goes up before it is saved and the views refresh, so for example 4
                // becomes 5 and 5 is both saved and shown.
                this.comment.setGoodRat(this.comment.getGoodRat() + 1);
                UiHelper.saveGoredCount(this.commentId, this.comment.getGoodRat());
                this.forumActivity.updatePraiseState(this.praiseCountView, this.praiseButton, this.comment);
                ((PraiseButton) itemView.findViewById(R.id.praise_response_callback_id)).playAnimation();
                break;
        }
    }
}
