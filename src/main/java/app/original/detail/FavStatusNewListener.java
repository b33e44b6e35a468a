/*
 * Applies the favourite status reply to OriginalDetailNewActivity through setFavoriteState. A msg
 * of 1 means favourited, and any other value means not. Errors, a destroyed activity and a null
 * status all leave the state unchanged.
 */
package app.original.detail;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalFavStatusTO;
import com.obmelin.original.detail.OriginalDetailNewActivity;

import app.data.request.ResponseCallback;

public class FavStatusNewListener implements ResponseCallback {
    public final OriginalDetailNewActivity activity;

    public FavStatusNewListener(OriginalDetailNewActivity activity) {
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
        OriginalDetailNewActivity.setFavoriteState(activity, status.getMsg() == 1);
    }
}
