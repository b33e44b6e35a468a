/*
 * Toggles the player's muted flag on click and applies the new state to the volume.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.IJKVideoPlayer;

public final class PlayerMuteClickListener implements View.OnClickListener {
    public final IJKPlayer player;

    public PlayerMuteClickListener(IJKPlayer iJKPlayer) {
        this.player = iJKPlayer;
    }

    @Override
    public final void onClick(View v) {
        IJKPlayer iJKPlayer = this.player;
        // XOR with true flips the flag and yields the new value: false becomes true, and true
        // becomes false.
        boolean muted = iJKPlayer.videoPlayer.muted ^= true;
        iJKPlayer.videoPlayer.setVolumeSilence(muted);
    }
}
