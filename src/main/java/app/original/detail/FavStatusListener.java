/*
 * Applies the favourite status reply to OriginalDetailActivity. A msg of 1 means favourited, and
 * any other value means not favourited. Errors are ignored and leave the icon as it is. A
 * destroyed activity or a null status also changes nothing.
 */
package app.original.detail;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalFavStatusTO;
import com.obmelin.original.detail.OriginalDetailActivity;

import app.data.request.ResponseCallback;

public class FavStatusListener implements ResponseCallback {
    public final OriginalDetailActivity activity;

    public FavStatusListener(OriginalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(Object response) {
        OriginalFavStatusTO status = (OriginalFavStatusTO) response;
        if (activity.hasDestroyed() || status == null) {
            return;
        }
        OriginalDetailActivity.updateFavoriteState(activity,
                status.getMsg() == 1);
    }
}
