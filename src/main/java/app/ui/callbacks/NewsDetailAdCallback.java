package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.NewsDetailNewActivity;

import app.data.request.ResponseHandler;

/**
 * Handles the "get ad info" response from the news detail page.
 * Stores the ad info in the activity and triggers content rendering for
 * both success and error paths.
 */
public class NewsDetailAdCallback extends ResponseHandler<DGBaseTO<AdvInfoTO>> {
    public final NewsDetailNewActivity activity;

    public NewsDetailAdCallback(NewsDetailNewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Renders the page even when the ad request fails, just without ad info, so the news content
     * never waits on the ad.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Skips rendering once the activity is destroyed, since the response can arrive after the
        // user has left.
        if (!activity.hasDestroyed()) {
            NewsDetailNewActivity.renderContent(activity, activity.news, null);
        }
    }

    @Override
    public void onResponse(DGBaseTO<AdvInfoTO> response) {
        super.onResponse(response);
        if (!activity.hasDestroyed()) {
            // Keeps the ad info on the activity so later renders can reuse it.
            activity.advInfo = response != null ? response.getData() : null;
            NewsDetailNewActivity.renderContent(activity, activity.news, activity.advInfo);
        }
    }
}
