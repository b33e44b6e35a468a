/*
 * Tap listener that asks the given video player to show its URL chooser; it holds the player and
 * nothing else.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.IJKVideoPlayer;

public final class PlayClickListener implements View.OnClickListener {
    public final IJKVideoPlayer player;

    @Override
    public final void onClick(View view) {
        player.showUrlChooser();
    }

    public PlayClickListener(IJKVideoPlayer container) {
        super();
        this.player = container;
    }

}
