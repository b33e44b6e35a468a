/*
 * Switches an inline video player to a fullscreen copy on a tap. startWindowFullscreen returns the
 * new player, which then receives the inline player's video id, URLs, mute state and video
 * callback. Its controls are then rearranged: margins are zeroed, the thumbnail is hidden unless
 * playback is complete, loading is shown, and the bar and resolution switcher are hidden.
 */
package app.ui.detail;

import android.view.View;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.IJKVideoPlayer;

public final class FullscreenClickListener implements View.OnClickListener {
  public final IJKVideoPlayer player;

  public FullscreenClickListener(IJKVideoPlayer player) {
    this.player = player;
  }

  @Override public final void onClick(View v) {
      IJKVideoPlayer player = this.player;
      IJKVideoPlayer fullscreenPlayer = (IJKVideoPlayer) player.startWindowFullscreen(player.getContext(), false, true);
      fullscreenPlayer.setVId(player.vId);
      fullscreenPlayer.selectUrl(player.multUrls);
      fullscreenPlayer.muted = player.muted;
      // initCallbacks runs before setVideoCallBack, so the callback copied from the inline player
      // is set after the player's own setup.
      fullscreenPlayer.initCallbacks();
      fullscreenPlayer.setVideoCallBack(player.videoCallBack);
      View radio = fullscreenPlayer.findViewById(R.id.resolution_container);
      if (radio != null) {
          // The cast expects the resolution container to sit inside a RelativeLayout; any other
          // parent throws ClassCastException.
          RelativeLayout.LayoutParams relLive = (RelativeLayout.LayoutParams) radio.getLayoutParams();
          relLive.leftMargin = 0;
          radio.requestLayout();
      }
      fullscreenPlayer.setThumbImage(player.thumbImageUrl);
      // 6: playback completed
      if (fullscreenPlayer.getCurrentState() != 6) {
          fullscreenPlayer.getThumbImageViewLayout().setVisibility(View.GONE);
      }
      android.view.ViewGroup.MarginLayoutParams livL = (android.view.ViewGroup.MarginLayoutParams) fullscreenPlayer.getThumbImageViewLayout().getLayoutParams();
      livL.bottomMargin = 0;
      fullscreenPlayer.loadingContainer.setVisibility(View.VISIBLE);
      fullscreenPlayer.findViewById(R.id.bar).setVisibility(View.GONE);
      RelativeLayout.LayoutParams lplyL = (RelativeLayout.LayoutParams) fullscreenPlayer.findViewById(R.id.btn_play).getLayoutParams();
      lplyL.bottomMargin = 0;
      fullscreenPlayer.findViewById(R.id.resolution_switcher).setVisibility(View.GONE);
      // This last step changes the inline player, not the fullscreen one.
      player.findViewById(R.id.volume_switcher).setBackgroundResource(R.drawable.ic_player_volume);
  }
}
