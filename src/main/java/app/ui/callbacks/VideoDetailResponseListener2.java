/*
 * Applies a video detail reply to the video detail screen and then requests an ad for it. After
 * the base ResponseHandler runs, nothing more happens if the activity reports that it is
 * destroyed. A missing detail or missing video info shows state 0. A missing play URL hides the
 * player and switches the toolbar to overlay mode. Otherwise the player gets the URL and
 * thumbnail, and auto-play is turned on 100 ms later on the main handler. Errors are shown in the
 * state view.
 */
package app.ui.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.VideoDetailTO;
import com.obmelin.ui.VideoDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;

public class VideoDetailResponseListener2 extends ResponseHandler<DGBaseTO<VideoDetailTO>> {
    public final VideoDetailActivity activity;

    public VideoDetailResponseListener2(VideoDetailActivity a, Context context) {
        super(context);
        activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Once the activity reports it is destroyed, its views are left untouched.
        if (this.activity.hasDestroyed()) return;
        activity.stateView.showError(error);
    }

    @Override
    public void onResponse(DGBaseTO<VideoDetailTO> response) {
        super.onResponse(response);
        if (activity.hasDestroyed()) return;
        // The detail is stored on the activity even when it is null, replacing any earlier value.
        activity.videoDetail = response == null ? null : response.getData();
        if (activity.videoDetail == null || activity.videoDetail.getVideoInfo() == null) {
            activity.stateView.showState(0);
            return;
        }
        String videoUrl = activity.videoDetail.getVideoInfo().getUrlNew();
        String preview = activity.videoDetail.getVideoInfo().getImage();
        // An empty or null URL counts as unavailable, so videoUnavailable is set on both branches
        // to match the current reply.
        if (TextUtils.isEmpty(videoUrl)) {
            activity.videoUnavailable = true;
            activity.setToolbarOverLayMode();
            activity.videoPlayer.setVisibility(View.GONE);
        } else {
            activity.videoUnavailable = false;
            activity.videoPlayer.setVisibility(View.VISIBLE);
            activity.videoPlayer.setVideoUrl(null, videoUrl);
            activity.videoPlayer.setThumbImage(preview);
            // The player reads the auto-play flag from VideoPlayStartTask only after this delay,
            // not at the moment the URL is set.
            DiguaApp.instance.getMainHandler().postDelayed(new VideoPlayStartTask(activity), 100);
        }
        // The ad request runs whether or not a playable URL exists, but never when the detail or
        // video info is missing, because that branch has already returned.
        HashMap<String, String> params = new HashMap<>();
        String url = ApiUrls.getAdvUrl();
        params.put("resId", String.valueOf(activity.resId));
        params.put("position", String.valueOf(4));
        Type type = new AdvInfoTypeToken(activity).getType();
        BaseRequest request = new TypedRequest<>(activity, url, params, type);
        // The ad callback gets the application context and the activity.
        request.setListener(new VideoAdCallback(activity, activity.getApplicationContext()));
        request.start();
    }
}
