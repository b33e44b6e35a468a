/*
 * Receives the ad fetched for a news detail page and then renders the page. On error the page is
 * rendered without an ad; on a reply the ad data is stored on the activity and passed to
 * rendering. Both paths do nothing once the activity is destroyed.
 */
package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.NewsDetailNewActivity;

import app.data.request.ResponseHandler;

public class NewsAdResponseListener extends ResponseHandler<DGBaseTO<AdvInfoTO>> {

    public final NewsDetailNewActivity activity;

    public NewsAdResponseListener(NewsDetailNewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (!activity.hasDestroyed()) {
            NewsDetailNewActivity.renderContent(activity, activity.news, null);
        }
    }

    @Override
    public void onResponse(DGBaseTO<AdvInfoTO> response) {
        super.onResponse(response);
        if (!activity.hasDestroyed()) {
            // A null reply is stored as no ad rather than causing a failure.
            activity.advInfo = response != null ? response.getData() : null;
            NewsDetailNewActivity.renderContent(activity, activity.news, activity.advInfo);
        }
    }
}
