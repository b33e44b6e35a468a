/*
 * Runnable that, when run, makes the given player's loading container visible through the player's
 * own setViewShowState call.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.IJKVideoPlayer;

public final class ControlsShowTask implements Runnable {
    public final IJKVideoPlayer player;

    @Override
    public final void run() {
        IJKVideoPlayer container = this.player;
        container.setViewShowState(container.loadingContainer, View.VISIBLE);
    }

    public ControlsShowTask(IJKVideoPlayer container) {
        super();
        this.player = container;
    }

}
