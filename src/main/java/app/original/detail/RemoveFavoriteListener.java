package app.original.detail;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.OriginalRemoveFavTO;
import com.obmelin.original.detail.OriginalDetailActivity;

import app.data.request.ResponseCallback;
import app.device.DeviceUtils;

/**
 * Listener for remove favorite API requests.
 */
public class RemoveFavoriteListener implements ResponseCallback {
    public final OriginalDetailActivity activity;

    public RemoveFavoriteListener(OriginalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DeviceUtils.showShortToast(
                activity.getApplicationContext(),
                activity.getResources().getString(2131820628)
        );
    }

    @Override
    public void onResponse(Object response) {
        OriginalRemoveFavTO mRemoveTO = (OriginalRemoveFavTO) response;
        if (activity.hasDestroyed() || mRemoveTO == null) {
            return;
        }
        if ("success".equals(mRemoveTO.getMsg())) {
            DeviceUtils.showShortToast(
                    activity.getApplicationContext(),
                    activity.getResources().getString(2131822229)
            );
            OriginalDetailActivity.updateFavoriteState(activity, false);
        } else {
            DeviceUtils.showShortToast(
                    activity.getApplicationContext(),
                    activity.getResources().getString(2131822228)
            );
            OriginalDetailActivity.updateFavoriteState(activity, true);
        }
    }
}
