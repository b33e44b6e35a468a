package app.ui.callbacks;

import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.ForumPostDetailActivity;

import app.data.request.ResponseCallback;

/**
 * After each page of comments (the adapter has taken the rows already) the "no comments" hint
 * shows when the list is still empty.
 */
public class ForumCommentListCallback implements ResponseCallback<DGPageableTO<ForumCommentListTO, ForumCommentTO>> {
    public final ForumPostDetailActivity activity;

    public ForumCommentListCallback(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(DGPageableTO<ForumCommentListTO, ForumCommentTO> response) {
        if (activity.hasDestroyed()) {
            return;
        }
        boolean empty = activity.commentAdapter.getCount() == 0;
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
