package app.ui.detail;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class PlayerHolder {
    public IPlayerManager player;

    public PlayerHolder(){
        // Takes the player from the shared manager when the holder is created.
        player=(GSYVideoManager.instance()).getPlayer();
    }
}
