/*
 * Turns the server's answer to a comment praise request into UI changes. On failure it re-enables
 * the count view and shows an error toast. On a 200 code it records the praise for the post id,
 * raises the comment's count by one, redraws the praise views through the adapter and plays the
 * button's praise animation. The constructor only keeps the adapter, ids, model and views, so
 * those views must still belong to the same row when the response comes back.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.praisebutton.PraiseButton;

import app.data.request.ResponseHandler;
import app.download.model.TaskType;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;

/**
 * Handles the result of praising a comment.
 */
public class FavoriteRequestCallback extends ResponseHandler<DGBaseTO> {

    public final ForumCommentAdapter adapter;
    public final long postId;
    public final ForumCommentTO comment;
    public final TextView countView;
    public final PraiseButton praiseButton;
    public final View itemView;

    /**
     * The context goes only to the ResponseHandler superclass; the toast below uses
     * adapter.context instead.
     */
    public FavoriteRequestCallback(ForumCommentAdapter adapter, Context context, long postId, ForumCommentTO
            comment, TextView countView, PraiseButton recyclerPraiseButton, View itemView) {
        super(context);
        this.adapter = adapter;
        this.postId = postId;
        this.comment = comment;
        this.countView = countView;
        this.praiseButton = recyclerPraiseButton;
        this.itemView = itemView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // On failure the count view is enabled again for a retry, and an error toast is shown.
        countView.setEnabled(true);
        ToastHelper.getInstance(adapter.context).showToast(R.string.favorite_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO to) {
        super.onResponse(to);
        // A null body ends handling with no change to the count, the views or the praise record.
        if (to == null) {
            return;
        }
        // Any code other than 200 is dropped without a toast and without changing the count.
        if (to.getCode() == 200) {
            ToastManager.getInstance(adapter.context).postAction(TaskType.FAVARITE.toString());
            UiHelper.markPraised(postId);
            // The count is raised on the local model before rebinding, so bindPraise draws, for
            // example, 5 becoming 6 without a reload.
            comment.setGoodRat(comment.getGoodRat() + 1);
            adapter.bindPraise(countView, praiseButton, comment);
            ((PraiseButton) itemView.findViewById(R.id.praise_response_callback_id)).praise();
        }
    }
}
