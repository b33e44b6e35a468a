/*
 * Stores the result of a cover request in preferences. Each response records the request time and
 * then either saves the cover or blanks the stored entry. Errors are ignored, so a failed request
 * leaves the old time and cover in place.
 */
package app.ui;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CoverTO;
import com.obmelin.data.api.to.DGBaseTO;

import app.data.request.ResponseCallback;
import app.util.StringUtils;

public class CoverResponseListener implements ResponseCallback {
    public final PreferenceUtil store;

    public CoverResponseListener(IntentRouter router, PreferenceUtil store) {
        this.store = store;
    }

    @Override
    public void onResponse(Object response) {
        DGBaseTO<CoverTO> cover = (DGBaseTO) response;
        PreferenceUtil store = this.store;
        long now = System.currentTimeMillis();
        // The time is written before the payload check, so an empty response still counts as a
        // request.
        StringUtils.putLong(store.prefs, "LAST_REQUEST_COVER_TIME", now);
        if (cover == null || cover.getData() == null) {
            String key = CoverTO.class.getName();
            // An empty payload writes an empty string under the cover class name key, clearing any
            // stored cover.
            StringUtils.putString(store.prefs, key, "");
            return;
        }
        CoverTO coverTO = cover.getData();
        this.store.saveCover(coverTO);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
