/*
 * Toggles a video's favorite state on click. A logged-out user is sent to login. Otherwise, if no
 * favorite request is running, one is posted to the remove or add URL with the user's token, the
 * device imsi and the video details, and VideoFavoriteCallback receives the reply.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.VideoPlayActivity;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;

import java.util.Map;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.UiUtils;

public final class VideoPlayLikeClickListener implements View.OnClickListener {

    public final VideoPlayActivity activity;

    public VideoPlayLikeClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!AccountManager.loggedIn) {
            // 2010 is the request code passed along with the login requirement.
            UiUtils.requireLogin(activity, 2010);
        } else if (!activity.favoriteRequesting) {
            // Set before the request so that further clicks are ignored; this method never clears
            // it.
            activity.favoriteRequesting = true;

            final UserTO user = AccountManager.currentUser;
            Map<String, String> extParams = ApiUrls.getOptionalPagedParams(false);
            // When isPlayingFromCache is true the favorite is removed; when it is false the video
            // is added.
            String requestUrlPath = activity.isPlayingFromCache ? ApiUrls.getRemoveFavoriteUrl() : ApiUrls.getAddFavoriteUrl();

            extParams.put("token", user.getToken());
            String imsi = ApiContext.getInstance(activity).imsi;
            extParams.put("imsi", UiHelper.pickImsi(imsi, DatabaseUtil.getDeviceInfo(activity)));
            // The resource type is sent as the string "25".
            extParams.put("resourceType", String.valueOf(25L));
            extParams.put("resourceId", activity.currentVideo.getId());
            extParams.put("resourceName", activity.currentVideo.getTitle());
            extParams.put("mid", Long.toString(user.getMid()));

            BaseRequest request = new TypedRequest<>(activity.getApplicationContext(), requestUrlPath, extParams, DGBaseTO.class);

            request.addListener(new VideoFavoriteCallback(activity, activity.getApplicationContext()));
            request.reload();
        }
    }
}
