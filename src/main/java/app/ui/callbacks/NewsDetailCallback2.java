/*
 * Handles the news detail reply. After the base handler runs, it stores the news and its share URL
 * on the activity and starts a second request for the ad, which NewsDetailAdCallback answers. A
 * null result or null data shows the empty state instead. Both replies do nothing further once the
 * activity is destroyed.
 */
package app.ui.callbacks;

import android.content.Context;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.NewsDetailNewActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NewsDetailCallback2 extends ResponseHandler<DGBaseTO<NewsTO>> {
	public final NewsDetailNewActivity newsActivity;

	public NewsDetailCallback2(NewsDetailNewActivity newsActivity, Context context) {
		super(context);
		this.newsActivity = newsActivity;
	}

	@Override public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// The destroyed check comes after super, so base handling always runs, but no views of a
		// dead activity are touched.
		if (this.newsActivity.hasDestroyed()) {
			return;
		}
		this.newsActivity.loadingView.showError(error);
	}

	@Override public void onResponse(DGBaseTO<NewsTO> result) {
		super.onResponse(result);
		if (this.newsActivity.hasDestroyed()) {
			return;
		}
		// A null result is treated like missing data and leads to the empty branch below.
		NewsTO newsTO = result == null ? null : result.getData();
		this.newsActivity.news = newsTO;
		if (this.newsActivity.news != null) {
			this.newsActivity.shareUrl = this.newsActivity.news.getShareUrl();
			// request the ad for this news
			HashMap map = new HashMap<>();
			String url = ApiUrls.getAdInfoUrl();
			// The news id is sent as a string under resId.
			map.put("resId", String.valueOf(this.newsActivity.newsId));
			map.put("position", String.valueOf(6));
			// The token keeps the generic type, so the ad reply is parsed as DGBaseTO<AdvInfoTO>.
			Type type = new NewsAdTypeToken(this.newsActivity).getType();
			BaseRequest request = new TypedRequest<>(this.newsActivity, url, map, type);
			// The ad callback gets the application context.
			request.addListener(new NewsDetailAdCallback(this.newsActivity, this.newsActivity.getApplicationContext()));
			request.reload();
		} else {
			this.newsActivity.loadingView.showEmpty(0);
		}
	}
}
