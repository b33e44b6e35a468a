package app.ui.detail;

import com.obmelin.ui.widget.IJKPlayer;

import c.m.a.e.d_2;

/**
 * On progress, starts the play indicator and shows end minus start as the duration.
 */
public final class PlayerProgressListener implements d_2 {
	public final IJKPlayer player;

	public PlayerProgressListener(final IJKPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public final void a(long first, long second, long start, long end) {
		IJKPlayer player = this.player;
		player.playIndicator.start();
		player.durationView.setText(IJKPlayer.formatTime(end - start));
	}
}
