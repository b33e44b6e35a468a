/*
 * Opens the detail screen for a tapped video in a GameVideoFragment list and hands over that row's
 * player. Fast repeat taps are ignored. Otherwise the tapped position becomes the fragment's
 * playing position and a view event is logged with the video title. The player's current
 * resolution is then copied into the video source. The detail opens with the video id parsed as a
 * long, defaulting to 0, and switchPlayer runs last.
 */
package app.ui.fragment;

import android.view.View;

import app.util.StringUtils;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.widget.OnItemClickListener;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

public final class GameVideoItemClickListener implements OnItemClickListener {
    public final GameVideoFragment fragment;

    public GameVideoItemClickListener(final GameVideoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final View view, final int position) {
        final GameVideoFragment fragment = this.fragment;
        if (!AppUtils.isFastRepeatClick()) {
            // The position is stored even when the item at it turns out to be null.
            fragment.playingPosition = position;
            final GameVideoTo gameVideoTo = (GameVideoTo) fragment.adapter.getItem(position);
            if (gameVideoTo != null) {
                // The row must contain a video_view player. The same player is read for resolution
                // and then passed to the detail screen.
                final IJKPlayer ijkPlayer = (IJKPlayer)view.findViewById(R.id.video_view);
                EventTracker.logEvent("view", "homepage_tabs_video", "", StringUtils.builderOf("video_comment_").append(gameVideoTo.getTitle()).toString());
                if (gameVideoTo.getVideoSource() != null) {
                    // A video without a source skips the resolution copy but still opens.
                    gameVideoTo.getVideoSource().setSelectedPostion(ijkPlayer.getResolutionPosition());
                }
                UiHelper.openVideoDetail(fragment.getActivity(), AppUtils.parseLongOrDefault(gameVideoTo.getId(), 0L), gameVideoTo, false, ijkPlayer);
                UiHelper.switchPlayer(ijkPlayer);
            }
        }
    }
}
