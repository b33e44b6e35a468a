/*
 * Handles the reply to removing a favourite in OriginalDetailNewActivity. A msg of "success" shows
 * one toast and marks the article as not favourited. Any other msg shows another toast and keeps
 * it favourited. A request error only shows a toast.
 */
package app.original.detail;

import app.device.DeviceUtils;
import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalRemoveFavTO;
import com.obmelin.original.detail.OriginalDetailNewActivity;

public class RemoveFavListener implements ResponseCallback {
    public final OriginalDetailNewActivity activity;
    public RemoveFavListener(OriginalDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DeviceUtils.showShortToast(activity.getApplicationContext(),
                activity.getResources().getString(R.string.create_original2));
    }

    @Override
    public void onResponse(Object response) {
        OriginalRemoveFavTO result = (OriginalRemoveFavTO) response;
        // A null result or a destroyed activity leaves the state and toasts untouched.
        if (activity.hasDestroyed() || result == null) {
            return;
        }
        // Putting the literal first means a null msg goes to the else branch instead of throwing.
        if ("success".equals(result.getMsg())) {
            DeviceUtils.showShortToast(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.depadd));
            OriginalDetailNewActivity.setFavoriteState(activity, false);
        } else {
            DeviceUtils.showShortToast(activity.getApplicationContext(),
                    activity.getResources().getString(R.string.depno));
            OriginalDetailNewActivity.setFavoriteState(activity, true);
        }
    }
}
