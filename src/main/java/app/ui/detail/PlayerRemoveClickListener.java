/*
 * On a tap, removes the player's URL radio group from the player and clears the field, so later
 * code reading urlRadioGroup finds null.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.IJKVideoPlayer;

public final class PlayerRemoveClickListener implements View.OnClickListener {
    public final IJKVideoPlayer player;

    public PlayerRemoveClickListener(IJKVideoPlayer player) {
        this.player = player;
    }

    @Override public final void onClick(View v) {
        IJKVideoPlayer player = this.player;
        player.removeView(player.urlRadioGroup);
        player.urlRadioGroup = null;
    }
}
