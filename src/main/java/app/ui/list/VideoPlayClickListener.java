/*
 * Starts full playback of a video from its inline player, unless AppUtils reports a fast repeat
 * click. The click logs a view event, carries the player's current resolution choice over to the
 * video source, opens the video player with this player, and then hands playback over with
 * UiHelper.switchPlayer.
 */
package app.ui.list;

import android.app.Activity;
import android.view.View;

import app.util.StringUtils;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.geetest.UiHelper;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

import java.util.Objects;

public final class VideoPlayClickListener implements View.OnClickListener {
    public final GameVideoItem owner;
    public final GameVideoTo video;
    public final IJKPlayer player;

    public VideoPlayClickListener(GameVideoItem owner, GameVideoTo video, IJKPlayer player) {
        this.owner = owner;
        this.video = video;
        this.player = player;
    }

    @Override
    public final void onClick(View it) {
        // A null owner fails here, before any event is logged.
        Objects.requireNonNull(owner);
        if (!AppUtils.isFastRepeatClick()) {
            EventTracker.logEvent("view", "homepage_tabs_video", "",
                    StringUtils.startBuilder("video_comment_").append(video.getTitle()).toString());
            if (video.getVideoSource() != null) {
                // The video source is updated only when one exists, so the full player can start
                // at the same resolution.
                video.getVideoSource().setSelectedPostion(player.getResolutionPosition());
            }
            // owner.context must be an Activity, or the cast throws. An id that cannot be parsed
            // falls back to 0.
            UiHelper.openVideoPlayer((Activity) owner.context, AppUtils.parseLongOrDefault(video.getId(), 0L), video, true, player);
            UiHelper.switchPlayer(player);
        }
    }
}
