/*
 * Handles the like button of a video row. It ignores videos already liked and asks guests to log
 * in. Otherwise it updates the row at once and only then sends the like request.
 * FavoriteResponseListener handles the response and is given the adapter, the like view and the
 * video id.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.NumTextView;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.EventTracker;
import app.ui.UiUtils;
import app.util.StringUtils;

public final class VideoLikeListener implements View.OnClickListener {

    public final GameVideoAdapter adapter;

    public final GameVideoTo video;
    public final NumTextView likeCountView;

    public VideoLikeListener(GameVideoAdapter adapter, GameVideoTo video, NumTextView likeCountView) {
        this.adapter = adapter;
        this.video = video;
        this.likeCountView = likeCountView;
    }

    @Override
    public final void onClick(View v) {
        GameVideoAdapter adapter = this.adapter;
        GameVideoTo video = this.video;
        NumTextView likeCountView = this.likeCountView;
                /**
                 * Do Nothing for liked.
                 */
                if (video.getIsLike() == 1) {
                    return;
                }

                Context context = adapter.context;
                if (!AccountManager.loggedIn) {
                    // The context is cast to Activity, so adapter.context must be one.
                    UiUtils.requireLogin((Activity) context, 2010);
                    return;
                }

                // The state changes before the request is sent, so a second tap while it is in
                // flight hits the isLike check and does nothing.
                video.setIsLike(1);
                likeCountView.increment(1);
                // The clicked view is used as the like TextView whose state is switched.
                TextView likeView = (TextView) v;
                adapter.setLikeState(likeView, true);

                // -1 marks a video without a linked resource, and such values are sent as empty
                // strings. For example, resource 42 sends resId=42, while no resource sends
                // resId="".
                long resId = -1, resType = -1;
                if (video.getResource() != null) {
                    resId = video.getResource().getId();
                    resType = StringUtils.getResourceType(video);
                }
                String videoId = video.getId(), videoName = video.getTitle();
                HashMap<String, String> params = StringUtils.buildParams("videoId", videoId
                        , "type", "24");
                params.put("resId", resId >= 0 ? String.valueOf(resId) : "");
                params.put("resType", resType >= 0 ? String.valueOf(resType) : "");
                // The type token tells TypedRequest how to parse the response body.
                Type type = new BaseStringTypeToken(adapter).getType();

                BaseRequest<String> likeVideoRequest = new TypedRequest<>(adapter.context, ApiUrls.getVideoLikeUrl(),
                        params, type);
                likeVideoRequest.addListener(new FavoriteResponseListener(adapter, likeView, videoId));
                likeVideoRequest.reload();

                // Logs the like with the video title appended, giving video_like_<title>.
                EventTracker.logAdResourceEvent("view", "homepage_tabs_video", ""
                        , String.format("%s_%s", "video_like", videoName), 0L, 0L, false);

    }
}
