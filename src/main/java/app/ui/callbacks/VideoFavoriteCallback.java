/*
 * Handles the reply to a favorite toggle in the video player; both paths clear favoriteRequesting
 * first, and an error shows a failure toast. Code 403 prompts login and 500 or 501 only show a
 * toast. Any other code shows a toast, adjusts the count and icon, and flips isPlayingFromCache,
 * which here acts as the favorited state.
 */
package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.VideoPlayActivity;

import app.device.DeviceUtils;
import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.ui.ToastManager;
import app.ui.UiUtils;

public class VideoFavoriteCallback extends ResponseHandler<DGBaseTO> {

    public final VideoPlayActivity activity;

    public VideoFavoriteCallback(VideoPlayActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        activity.favoriteRequesting = false;
        DeviceUtils.showShortToast(activity.getApplicationContext(),
                activity.getResources().getString(R.string.collect_failed));
    }

    @Override
    public void onResponse(DGBaseTO dgbaseTO) {
        super.onResponse(dgbaseTO);
        activity.favoriteRequesting = false;
        // The flag is already cleared at this point, so a destroyed activity or a null reply still
        // permits the next request without touching the screen.
        if (activity.hasDestroyed() || dgbaseTO == null) {
            return;
        }
        if (dgbaseTO.getCode() == 403) {
            UiUtils.showLoginPrompt(activity, true);
        } else if (dgbaseTO.getCode() == 500 || dgbaseTO.getCode() == 501) {
            // Codes 500 and 501 leave the count, icon and flag unchanged.
            if (activity.isPlayingFromCache) {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.video_cache_disfavorite));
            } else {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.video_favorite_added));
            }
        } else {
            if (activity.isPlayingFromCache) {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.video_cancel_favorite_toast));
            } else {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.video_favorite_toast));
                // The FAVARITE task action is posted only when adding a favorite.
                ToastManager.getInstance(activity.getApplicationContext())
                        .postAction(TaskType.FAVARITE.toString());
            }
            // Example: with the flag false, the count rises by 1, the icon updates with false and
            // the flag becomes true, so the next success subtracts.
            activity.collectButton.addNum(activity.isPlayingFromCache ? -1 : 1);
            activity.updateActionIcon(activity.collectButton, activity.isPlayingFromCache);
            activity.isPlayingFromCache = !activity.isPlayingFromCache;
        }
    }
}
