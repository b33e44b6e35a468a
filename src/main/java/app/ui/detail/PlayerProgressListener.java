/*
 * Progress callback that, on each report, starts the player's play indicator and shows end minus
 * start, formatted by IJKPlayer.formatTime, in the duration view.
 */
package app.ui.detail;

import com.obmelin.ui.widget.IJKPlayer;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

public final class PlayerProgressListener implements GSYVideoProgressListener {
	public final IJKPlayer player;

	public PlayerProgressListener(final IJKPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void onProgress(long first, long second, long start, long end) {
		IJKPlayer player = this.player;
		player.playIndicator.start();
		player.durationView.setText(IJKPlayer.formatTime(end - start));
	}
}
