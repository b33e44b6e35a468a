/*
 * Handles the article detail response for OriginalDetailNewActivity and starts the requests that
 * follow it. When the detail has news info, it marks the news viewed and stores the share URL. If
 * the article lists apps, it posts their resource ids and types as JSON to the resource-list
 * endpoint and leaves rendering to AppResourceNewListener; without apps it renders at once.
 * Comments are loaded in both cases. A detail without news info sets the loading view to state 0,
 * and a request error is passed to the loading view.
 */
package app.original.detail;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.ui.ViewedNewsTracker;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalDetailTO;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.original.detail.OriginalDetailNewActivity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailResponseListener2 implements ResponseCallback {

    public final OriginalDetailNewActivity activity;

    public DetailResponseListener2(OriginalDetailNewActivity activity) {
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
        // The cast comes before the destroyed check. A null response reaches the final else branch
        // and sets the loading state.
        OriginalDetailTO detail = (OriginalDetailTO) response;
        if (activity.hasDestroyed()) {
            return;
        }
        if (detail != null && detail.getNewsInfo() != null) {
            long newsId = detail.getNewsId();
            ViewedNewsTracker tracker = ViewedNewsTracker.getInstance(activity);
            // notifyViewed is called only when markViewed returns true.
            if (tracker.markViewed(newsId)) {
                tracker.notifyViewed(newsId);
            }
            List<OriginalAppTO> apps = detail.getApps();
            activity.shareUrl = detail.getShareUrl();
            if (apps != null && !apps.isEmpty()) {
                List uploadApps = new ArrayList();
                HashMap appMap = new HashMap();
                for (OriginalAppTO app : apps) {
                    UploadApp uploadApp = new UploadApp();
                    uploadApp.setResourceId(app.getResId());
                    uploadApp.setResourceType(app.getResType());
                    uploadApps.add(uploadApp);
                    // The map is keyed by resId so the listener can match returned resources back
                    // to their apps. With duplicate resIds the last app wins, but both upload
                    // entries are still sent.
                    appMap.put(app.getResId(), app);
                }
                String content = new Gson().toJson(uploadApps);
                String url = ApiUrls.getResListUrl();
                Map params = ApiUrls.getOptionalPagedParams(true);
                String newsIdString = String.valueOf(detail.getNewsId());
                // Assumes the returned params map is a HashMap. newsId and content are added to
                // the same object that is passed to the request.
                HashMap paramMap = (HashMap) params;
                paramMap.put("newsId", newsIdString);
                paramMap.put("content", content);
                Type type = new ResourceListType(activity).getType();
                BaseRequest request = new TypedRequest<>(activity, url, params, type);
                request.addListener(new AppResourceNewListener(activity, activity, appMap, detail));
                request.reload();
            } else {
                activity.renderDetail(detail);
            }
            // Runs right after the resource request starts, without waiting for it, so comments
            // and app resources load side by side.
            activity.loadComments();
        } else {
            activity.loadingView.setState(0);
        }
    }
}
