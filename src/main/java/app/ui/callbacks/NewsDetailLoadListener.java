/*
 * Handles the favorite-state reply for a news item. A successful reply counts as collected, and
 * the result updates both the collect icon and the favorited flag.
 */
package app.ui.callbacks;

import android.content.Context;

import app.data.request.ResponseHandler;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.NewsDetailNewActivity;

public class NewsDetailLoadListener extends ResponseHandler<DGRespTO> {

    public final NewsDetailNewActivity activity;

    public NewsDetailLoadListener(NewsDetailNewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(DGRespTO dgRespTO) {
        super.onResponse(dgRespTO);
        // Stops after the base handling when the activity is already destroyed, so views of a dead
        // screen are not touched; a null reply changes nothing either.
        if(activity.hasDestroyed())return;
        if(dgRespTO != null) {
            boolean collected = dgRespTO.isSuccess();
            // Posting to a view queues the icon change on the UI thread instead of running it
            // inside this callback.
            activity.videoContainer.post(new MenuIconRunnable(activity, collected));
            activity.favorited = collected;
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }
}
