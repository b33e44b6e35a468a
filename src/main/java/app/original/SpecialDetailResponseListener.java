/*
 * Handles the special detail response for the ranking activity. On success it records each app's
 * id-to-content mapping in the activity. It then sends the apps' ids and types as JSON to the rank
 * endpoint and hands that response to RankListResponseListener. Errors are shown on the activity's
 * list layout. Both callbacks skip UI work once the activity is destroyed.
 */
package app.original;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalAppTO;
import com.obmelin.data.api.to.OriginalSpecialDetailTO;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.original.OrgGameRankListActivity;
import com.google.gson.Gson;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialDetailResponseListener implements ResponseCallback<OriginalSpecialDetailTO> {
    public final OrgGameRankListActivity activity;

    public SpecialDetailResponseListener(OrgGameRankListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A destroyed activity's views must not be touched, so the error is shown only while the
        // activity is alive.
        if (!this.activity.hasDestroyed()) {
            this.activity.listLayout.showError(error);
        }
    }

    @Override
    public void onResponse(OriginalSpecialDetailTO results) {

        // A null result or empty app list does nothing, so no rank request is made and the list is
        // not changed.
        if (!this.activity.hasDestroyed() && results != null && results.getApps() != null && results.getApps().size() > 0) {

            List<UploadApp> content = new ArrayList<>();

            UploadApp app;
            OriginalAppTO appTo;

            for (OriginalAppTO result : results.getApps()) {
                appTo = result;
                // The id-to-name entries are written into the activity's map before the rank
                // request is sent.
                activity.idToName.put(appTo.getResId(), appTo.getContent());
                app = new UploadApp();
                app.setResourceId(appTo.getResId());
                app.setResourceType(appTo.getResType());
                content.add(app);
            }

            // Only resource id and type go into each entry; the list is sent as a JSON string in
            // the "content" parameter.
            String gson = new Gson().toJson(content);
            String url = ApiUrls.getOrgGameRankUrl();
            Map<String, String> params = ApiUrls.getCommonParams(true);
            params.put("newsId", String.valueOf(this.activity.resId));
            params.put("content", gson);
            // The type token gives the generic response type used to parse the rank response.
            Type type = (new RankListTypeToken(this.activity)).getType();
            BaseRequest task = new TypedRequest<>(this.activity, url, params, type);

            task.addListener(new RankListResponseListener(this.activity, this.activity));
            // Starts the rank request right after the listener is added.
            task.reload();
        }
    }
}
