/*
 * Click handler for the video player that opens its video through UiHelper.openVideoUrl with the
 * tag stored on the player; it does nothing while videoTag is null.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.IJKPlayer;

import app.geetest.UiHelper;

/**
 * 播放器点击事件
 * <p/>
 */

public final class PlayerClickListener implements View.OnClickListener {
    public final IJKPlayer player;

    public PlayerClickListener(final IJKPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public final void onClick(View v) {
        IJKPlayer piv = player;
        if (piv.videoTag != null) {
            UiHelper.openVideoUrl(piv.getContext(), piv.videoTag);
        }
    }
}
