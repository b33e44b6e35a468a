/*
 * Handles the main detail API response for OriginalDetailActivity. A usable detail marks the news
 * as viewed, stores the share URL and asks the activity to load its comment count; with no
 * referenced apps the content renders at once, otherwise a second request fetches resource data
 * for those apps and OriginalAppsListener takes over with the detail and an id-to-app map. Errors
 * and empty payloads go to the activity's loading view. Both callbacks check hasDestroyed first so
 * a finished activity is left untouched.
 */
package app.original.detail;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.original.detail.OriginalDetailActivity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.ui.ViewedNewsTracker;

/**
 * Response listener for the main detail API request.
 */
public class DetailResponseListener implements ResponseCallback {
    public final OriginalDetailActivity activity;

    public DetailResponseListener(OriginalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.hasDestroyed()) {
            return;
        }
        activity.loadingView.showError(error);
    }

    @Override
    public void onResponse(Object response) {
        // The cast happens before the destroyed check; a null response still reaches the else
        // branch below.
        OriginalDetailTO detail = (OriginalDetailTO) response;
        if (activity.hasDestroyed()) {
            return;
        }
        if (detail != null && detail.getNewsInfo() != null) {
            long newsId = detail.getNewsId();
            ViewedNewsTracker tracker = ViewedNewsTracker.getInstance(activity);
            // notifyViewed runs only when markViewed returns true.
            if (tracker.markViewed(newsId)) {
                tracker.notifyViewed(newsId);
            }
            List<OriginalAppTO> apps = detail.getApps();
            activity.shareUrl = detail.getShareUrl();
            activity.loadCommentCount();
            // With no apps there is nothing to fetch, so rendering happens here and the second
            // request is skipped.
            if (apps == null || apps.isEmpty()) {
                activity.renderContent(detail);
                return;
            }
            // Request the resource data for every app referenced by the news
            List<UploadApp> uploadApps = new ArrayList<>();
            // Maps resource id to its OriginalAppTO for the apps listener; a duplicate id keeps
            // the last app put.
            HashMap appMap = new HashMap();
            for (OriginalAppTO app : apps) {
                UploadApp uploadApp = new UploadApp();
                uploadApp.setResourceId(app.getResId());
                uploadApp.setResourceType(app.getResType());
                uploadApps.add(uploadApp);
                appMap.put(app.getResId(), app);
            }
            // The id and type pairs are serialized to a JSON array and sent as the content
            // parameter next to the news id.
            String content = new Gson().toJson(uploadApps);
            String url = ApiUrls.newsAppsUrl();
            Map params = ApiUrls.commonParams(true);
            params.put("newsId", String.valueOf(detail.getNewsId()));
            params.put("content", content);
            // Tells the request to parse the reply into a base response holding a ResourceTO list.
            Type type = new DetailAppListType(activity).getType();
            BaseRequest request = new TypedRequest<>(activity, url, params, type);
            request.setListener(new OriginalAppsListener(activity, activity, appMap, detail));
            request.execute();
        } else {
            // A null detail or missing news info shows status 0 on the loading view.
            activity.loadingView.showStatus(0);
        }
    }
}
