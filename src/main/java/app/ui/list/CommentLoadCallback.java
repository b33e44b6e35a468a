/*
 * Handles the result of a request for one comment's replies in CommentListAdapter2, keyed by
 * topicId. On success the replies are stored in the adapter's repliesByCommentId and the list is
 * redrawn. On failure the retry button is restored and an error toast is shown. Both paths remove
 * topicId from adapter.likedIds.
 */
package app.ui.list;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;

import java.util.List;

import app.data.request.ResponseHandler;
import app.ui.ToastHelper;

public class CommentLoadCallback extends ResponseHandler<DGBaseTO<List<CommentTO>>> {

    public final CommentListAdapter2 adapter;
    public final long topicId;
    public final TextView retryButton;

    public CommentLoadCallback(CommentListAdapter2 adapter, Context context, long topicId, TextView retryButton) {
        super(context);
        this.adapter = adapter;
        this.topicId = topicId;
        this.retryButton = retryButton;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        adapter.likedIds.remove(topicId);
        retryButton.setText(R.string.reload);
        retryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        // Making the button clickable again lets the user retry the load.
        retryButton.setClickable(true);
        ToastHelper.getInstance(adapter.context).showToast(R.string.loading_replies_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO<List<CommentTO>> response) {
        super.onResponse(response);
        adapter.repliesByCommentId.put(topicId, response.getData());
        adapter.likedIds.remove(topicId);
        // Rows only pick up the newly stored replies after notifyDataSetChanged.
        adapter.notifyDataSetChanged();
    }
}
