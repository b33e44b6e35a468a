/*
 * Volley response handler that copies a comment list from a DGBaseTO reply into a
 * ResourceListOwner and asks it to redraw its comments. Both the error path and the success path
 * end with updateComments, so the owner redraws either way. On success the stored commentList
 * becomes null when the reply, its data or its list is missing.
 */
package app.ui.fragment;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.DGBaseTO;

public class CommentListCallback2 extends ResponseHandler<DGBaseTO<CommentListTO>> {
    public final ResourceListOwner fragment;

    public CommentListCallback2(final ResourceListOwner fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        this.fragment.updateComments();
    }

    @Override
    public void onResponse(final DGBaseTO<CommentListTO> dgbaseTO) {
        super.onResponse(dgbaseTO);
        // Stops once the owner has no activity, so a detached fragment gets neither a new list nor
        // a redraw.
        if (this.fragment.getActivity() == null) {
            return;
        }
        CommentListTO commentListTO;
        if (dgbaseTO == null) {
            commentListTO = null;
        }
        else {
            commentListTO = dgbaseTO.getData();
        }
        this.fragment.commentList = ((commentListTO != null) ? commentListTO.getCommentList() : null);
        this.fragment.updateComments();
    }
}
