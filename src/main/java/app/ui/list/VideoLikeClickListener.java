/*
 * Handles the like button on a video item. A video that is already liked ignores the tap. A
 * logged-out user is sent to login with request code 2010. Otherwise the like flag, the count and
 * the button state are updated at once, then a like request is sent and its result goes to
 * VideoFavoriteResponseListener, and an analytics event is logged.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.EventTracker;
import app.ui.UiUtils;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.NumTextView;

import java.util.HashMap;

public final class VideoLikeClickListener implements android.view.View.OnClickListener {
    public final GameVideoItem owner;
    public final GameVideoTo video;
    public final NumTextView likeCountView;

    public VideoLikeClickListener(GameVideoItem owner, GameVideoTo video, NumTextView likeCountView) {
        this.owner = owner;
        this.video = video;
        this.likeCountView = likeCountView;
    }

    @Override
    public final void onClick(View view) {
        GameVideoItem owner = this.owner;
        GameVideoTo video = this.video;
        NumTextView likeCountView = this.likeCountView;

        if (video.getIsLike() != 1) {
            Context context = owner.context;
            if (!AccountManager.loggedIn) {
                // The item's context must be an Activity, or this cast throws.
                UiUtils.requireLogin((Activity) context, 2010);
            } else {
                // The flag is set before the request is sent, so further taps return at the check
                // above.
                video.setIsLike(1);
                likeCountView.increase(1);
                TextView likeView = (TextView) view;
                owner.setLikeState(likeView, true);

                // -1 marks a video with no linked resource; both the id and the type then go out
                // as empty strings.
                long resourceId = -1L;
                long gameType;
                if (null != video.getResource()) {
                    resourceId = video.getResource().getId();
                    gameType = app.util.StringUtils.resourceTypeOf(video);
                } else {
                    gameType = -1L;
                }
                String videoId = video.getId();
                String videoTitle = video.getTitle();

                // The request carries the video id and the fixed type "24".
                HashMap map = app.util.StringUtils.pairMap("videoId", videoId, "type", "24");
                map.put("resId", resourceId >= 0L ? String.valueOf(resourceId) : "");
                map.put("resType", gameType >= 0L ? String.valueOf(gameType) : "");
                TypedRequest likeRequest = new TypedRequest(owner.context, ApiUrls.getVideoLikeUrl(), map, new BaseStringTypeToken2(owner).getType());
                likeRequest.addListener(new VideoFavoriteResponseListener(owner, likeView, videoId));
                likeRequest.reload();

                //当前点击事件打点
                String actionName = String.format("%s_%s", "video_like", videoTitle);
                EventTracker.logAdResourceEvent("view",
                        "homepage_tabs_video",
                        "",
                        actionName, 0, 0, false);

            }
        }
    }
}
