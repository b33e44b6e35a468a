/*
 * Opens the video detail screen from the comment count on a video row, ignoring quick repeated
 * taps detected by AppUtils.isFastRepeatClick. Otherwise it logs a view event and, if the video
 * has a source, copies the player's resolution position into it. It then opens the player screen
 * for the parsed id, 0 if the id does not parse, and finally calls switchPlayer with the same
 * player.
 */
package app.ui.list;

import android.app.Activity;
import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;

public final class VideoCommentClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        GameVideoAdapter gamevideoadapter = adapter;
        GameVideoTo gamevideoto = video;
        IJKPlayer ijkplayer = player;
        if (!AppUtils.isFastRepeatClick())
        {
            StringBuilder category = new StringBuilder("video_comment_");
            category.append(gamevideoto.getTitle());
            EventTracker.logEvent("view", "homepage_tabs_video", "", category.toString());
            if (gamevideoto.getVideoSource() != null)
            {
                gamevideoto.getVideoSource().setSelectedPostion(ijkplayer.getResolutionPosition());
            }
            // The adapter's context is cast to Activity, so the adapter must be created with an
            // Activity context.
            UiHelper.openVideoPlayer((Activity)gamevideoadapter.context, AppUtils.parseLongOrDefault(gamevideoto.getId(), 0L), gamevideoto, true, ijkplayer);
            UiHelper.switchPlayer(ijkplayer);
        }
    }

    public VideoCommentClickListener(GameVideoAdapter gamevideoadapter, GameVideoTo gamevideoto, IJKPlayer ijkplayer)
    {
        super();
        adapter = gamevideoadapter;
        video = gamevideoto;
        player = ijkplayer;
    }

    public final GameVideoAdapter adapter;
    public final GameVideoTo video;
    public final IJKPlayer player;
}
