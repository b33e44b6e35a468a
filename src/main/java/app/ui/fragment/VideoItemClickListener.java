/*
 * Item click handler for VideoListFragment2's video list that opens the detail screen for video
 * items and hands over the row's player. Clicks that follow the previous one too quickly are
 * ignored.
 */
package app.ui.fragment;

import android.view.View;

import app.ui.AppUtils;
import app.ui.EventTracker;
import app.widget.OnItemClickListener;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

public final class VideoItemClickListener implements OnItemClickListener {
    public final VideoListFragment2 owner;

    public VideoItemClickListener(VideoListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(View view, int position) {
        VideoListFragment2 owner = this.owner;
        if (!AppUtils.isFastRepeatClick()) {
            // The position is stored before the item type is checked, so it changes even when the
            // item does not open.
            owner.playingPosition = position;
            GameVideoTo item = (GameVideoTo) owner.adapter.getItem(position);
            if (item != null && item.getType() == 0) {
                IJKPlayer player = (IJKPlayer) view.findViewById(R.id.video_player);
                EventTracker.logEvent("view", "homepage_tabs_video", "", "video_comment_" + item.getTitle());
                if (item.getVideoSource() != null) {
                    // Copies the player's current resolution into the video source so the detail
                    // screen starts at that resolution; an id that does not parse is passed as 0.
                    item.getVideoSource().setSelectedPostion(player.getResolutionPosition());
                }
                UiHelper.openVideoDetail(owner.getActivity(), AppUtils.parseLongOrDefault(item.getId(), 0L), item, false, player);
                UiHelper.switchPlayer(player);
            }
        }
    }
}
