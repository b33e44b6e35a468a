/*
 * On every progress callback, starts the play indicator and shows the time remaining.
 */
package app.ui.detail;

import com.obmelin.ui.widget.IJKPlayer;

public final class PlayerProgressListener2 implements com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener {
    public final IJKPlayer player;

    public PlayerProgressListener2(IJKPlayer iJKPlayer) {
        this.player = iJKPlayer;
    }

    @Override
    public final void onProgress(long progress, long buffered, long position, long duration) {
        IJKPlayer iJKPlayer = this.player;
        iJKPlayer.playIndicator.start();
        // Remaining time is duration minus position; for example, duration 90000 and position
        // 30000 pass 60000 to formatTime.
        iJKPlayer.durationView.setText(IJKPlayer.formatTime(duration - position));
    }
}
