/*
 * Wraps the player taken from the GSYVideoManager singleton at construction, and gives pause and
 * isPlaying calls that check for null first. Each getInstance call builds a new holder, so it
 * holds the player as it is at that moment.
 */
package app.ui.detail;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class PlayerHolder {
    public IPlayerManager playerManager;

    public PlayerHolder(){
        playerManager=(GSYVideoManager.instance()).getPlayer();
    }

    /** A holder of the shared manager's current player. */
    public static PlayerHolder getInstance() {
        return new PlayerHolder();
    }

    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }
}
