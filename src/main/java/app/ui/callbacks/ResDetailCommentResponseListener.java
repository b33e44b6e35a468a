/*
 * Handles a favorite reply on the resource detail screen: after the base handler runs, the reply's
 * success flag is passed to ResDetailActivity.setFavoriteState.
 */
package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import app.data.request.ResponseHandler;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ResDetailActivity;

public class ResDetailCommentResponseListener extends ResponseHandler<DGRespTO> {
    public final ResDetailActivity activity;

    public ResDetailCommentResponseListener(ResDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGRespTO resp) {
        super.onResponse(resp);
        // A destroyed activity or a null reply leaves the favorite state as it was.
        if (activity.hasDestroyed() || resp == null) {
            return;
        }
        boolean favorSuccess = resp.isSuccess();
        ResDetailActivity.setFavoriteState(activity, favorSuccess);
    }
}
