/*
 * Handles the reply to a remove-favorite request. An error only shows a failure toast. A reply
 * whose message is exactly success shows a removed toast and marks the news as not favorite; any
 * other message shows a not-in-favorites toast and sets the state back to favorite. Null replies,
 * and replies that arrive after the activity is destroyed, are ignored.
 */
package app.original.detail;

import com.android.volley.VolleyError;
import com.obmelin.R;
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
        // The error path has no hasDestroyed check and only shows a toast through the application
        // context.
        DeviceUtils.showShortToast(
                activity.getApplicationContext(),
                activity.getResources().getString(R.string.favorite_remove_failed)
        );
    }

    @Override
    public void onResponse(Object response) {
        OriginalRemoveFavTO mRemoveTO = (OriginalRemoveFavTO) response;
        if (activity.hasDestroyed() || mRemoveTO == null) {
            return;
        }
        // Exact, case-sensitive comparison; a null message takes the else branch.
        if ("success".equals(mRemoveTO.getMsg())) {
            DeviceUtils.showShortToast(
                    activity.getApplicationContext(),
                    activity.getResources().getString(R.string.favorite_removed)
            );
            OriginalDetailActivity.updateFavoriteState(activity, false);
        } else {
            DeviceUtils.showShortToast(
                    activity.getApplicationContext(),
                    activity.getResources().getString(R.string.favorite_not_in)
            );
            OriginalDetailActivity.updateFavoriteState(activity, true);
        }
    }
}
