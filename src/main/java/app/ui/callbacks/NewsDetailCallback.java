/*
 * Handles the news detail reply and chains the ad request. An error is shown in the loading view.
 * A reply with news sets the activity's news and share URL, then sends an ad-info request answered
 * by NewsAdResponseListener. A reply without news shows the empty state.
 */
package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.NewsDetailNewActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;

/**
 * 新闻监听
 */
public class NewsDetailCallback extends ResponseHandler<DGBaseTO<NewsTO>> {
    public final NewsDetailNewActivity activity;

    public NewsDetailCallback(final NewsDetailNewActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        super.onErrorResponse(error);
        // UI work is skipped once the activity is destroyed; the base handler has already run.
        if (activity.hasDestroyed()) return;

        activity.loadingView.showError(error);
    }

    @Override
    public void onResponse(final DGBaseTO<NewsTO> data) {
        super.onResponse(data);
        if (activity.hasDestroyed()) return;

        // A null reply and a reply without data both leave news null and lead to the empty state.
        activity.news = (data == null ? null : data.getData());
        if (activity.news != null) {
            activity.shareUrl = activity.news.getShareUrl();

            // 请求广告信息
            HashMap<String, String> params = new HashMap<>();
            String url = ApiUrls.getAdvInfoUrl();
            // The ad request is keyed by the news id, with the position parameter set to 6.
            params.put("resId", String.valueOf(activity.newsId));
            params.put("position", String.valueOf(6));
            Type type = new NewsAdvTypeToken(activity).getType();
            BaseRequest request = new TypedRequest<>(activity, url, params, type);
            request.setCallback(new NewsAdResponseListener(activity, activity.getApplicationContext()));
            request.send();
        } else {
            activity.loadingView.showEmpty(0);
        }
    }
}
