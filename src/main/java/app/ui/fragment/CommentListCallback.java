/*
 * Handles the comment list response for ResDetailFragment by storing the comments on the fragment
 * and then running setupOtherGames, on success and on error alike.
 */
package app.ui.fragment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.DGBaseTO;

import app.data.request.ResponseHandler;

public class CommentListCallback extends ResponseHandler<DGBaseTO<CommentListTO>> {
    public final ResDetailFragment owner;

    public CommentListCallback(ResDetailFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onResponse(DGBaseTO<CommentListTO> response) {
        super.onResponse(response);
        CommentListTO data = response == null ? null : response.getData();
        // A null response or null data sets comments to null; the error path leaves comments as
        // they were before setupOtherGames runs.
        owner.comments = data == null ? null : data.getCommentList();
        ResDetailFragment.setupOtherGames(owner);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        ResDetailFragment.setupOtherGames(owner);
    }
}
