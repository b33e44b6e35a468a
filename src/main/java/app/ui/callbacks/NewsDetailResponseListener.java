/*
 * Handles the reply to a news favorite request: after the base handler runs, it records whether
 * the request succeeded and queues the matching like icon update.
 */
package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import app.data.request.ResponseHandler;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.NewsDetailNewActivity;

public class NewsDetailResponseListener extends ResponseHandler<DGRespTO> {
    public final NewsDetailNewActivity activity;

    public NewsDetailResponseListener(NewsDetailNewActivity activity, Context context) {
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
        if (activity.hasDestroyed() || resp == null) {
            return;
        }
        boolean success = resp.isSuccess();
        // The icon change is posted onto videoContainer's queue, while favorited is set at once,
        // before the queued update runs.
        activity.videoContainer.post(new NewsLikeStateRunnable(activity, success));
        activity.favorited = success;
    }
}
