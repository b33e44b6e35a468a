/*
 * On a tap, asks the bound video player to show its URL chooser through showUrlChooser; it holds
 * no other state.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.IJKVideoPlayer;

public final class PlayerTapListener implements View.OnClickListener {
  public final IJKVideoPlayer player;

  public PlayerTapListener(IJKVideoPlayer player) {
    this.player = player;
  }

  @Override public final void onClick(View v) {
    this.player.showUrlChooser();
  }
}
