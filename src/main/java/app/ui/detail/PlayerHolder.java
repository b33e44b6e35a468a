package app.ui.detail;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class PlayerHolder {
    public IPlayerManager player;

    public PlayerHolder(){
        // Takes the player from the shared manager when the holder is created.
        player=(c.m.a.b_2.b()).getPlayer();
    }
}
