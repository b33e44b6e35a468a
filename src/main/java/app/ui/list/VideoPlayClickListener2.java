/*
 * Opens the video detail screen from a home list item, handing over the GameVideoTo and the live
 * IJKPlayer, then calls UiHelper.switchPlayer with that player. Fast repeat taps do nothing, and
 * so do taps when the adapter's context is not an Activity.
 */
package app.ui.list;

import android.app.Activity;
import android.view.View;

import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.AppUtils;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

import java.util.Objects;

public final class VideoPlayClickListener2 implements View.OnClickListener {
    public final HomeAdapter adapter;
    public final GameVideoTo video;
    public final IJKPlayer player;

    @Override
    public final void onClick(View view) {
        PageAdapter pageAdapter = this.adapter;
        GameVideoTo gameVideoTo = this.video;
        IJKPlayer iJKPlayer = this.player;
        Objects.requireNonNull(pageAdapter);
        if (!AppUtils.isFastRepeatClick() && (pageAdapter.context instanceof Activity)) {
            // The player's current resolution position is copied into the video source before the
            // detail screen opens, so that screen gets the same selection. Videos without a source
            // skip this step.
            if (gameVideoTo.getVideoSource() != null) {
                gameVideoTo.getVideoSource().setSelectedPostion(iJKPlayer.getResolutionPosition());
            }
            // The string id is parsed to a long, with 0 as the fallback.
            UiHelper.openVideoDetail((Activity) pageAdapter.context, AppUtils.parseLongOrDefault(gameVideoTo.getId(), 0L), gameVideoTo, false, iJKPlayer);
            UiHelper.switchPlayer(iJKPlayer);
        }
    }

    public VideoPlayClickListener2(HomeAdapter indexModuleAdapter, GameVideoTo gameVideoTo, IJKPlayer iJKPlayer) {
        this.adapter = indexModuleAdapter;
        this.video = gameVideoTo;
        this.player = iJKPlayer;
    }
}
