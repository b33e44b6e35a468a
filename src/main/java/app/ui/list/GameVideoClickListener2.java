package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.GameVideoTo;

import app.geetest.UiHelper;
import app.ui.AppUtils;

/** A cell of the video grid: opens that video's detail page; a fast repeat tap is ignored. */
public final class GameVideoClickListener2 implements View.OnClickListener {
    public final View itemView;
    public final GameVideoTo video;

    public GameVideoClickListener2(View itemView, GameVideoTo video) {
        this.itemView = itemView;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isFastRepeatClick()) {
            // A non-numeric video id becomes 0.
            UiHelper.openVideoDetail(itemView.getContext(), AppUtils.parseLongOrDefault(video.getId(), 0L), video, false);
        }
    }
}
