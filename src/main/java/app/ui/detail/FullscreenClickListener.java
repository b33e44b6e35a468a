package app.ui.detail;

import android.view.View;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.IJKVideoPlayer;

/**
 * Copies the inline player's video, URLs, mute state and callbacks into the fullscreen player,
 * then adjusts its layout.
 */
public final class FullscreenClickListener implements View.OnClickListener {
  public final IJKVideoPlayer player;

  public FullscreenClickListener(IJKVideoPlayer player) {
    this.player = player;
  }

  @Override public final void onClick(View v) {
      IJKVideoPlayer player = this.player;
      IJKVideoPlayer video2 = (IJKVideoPlayer) player.startWindowFullscreen(player.getContext(), false, true);
      video2.setVId(player.vId);
      video2.selectUrl(player.multUrls);
      video2.muted = player.muted;
      video2.initCallbacks();
      video2.setVideoCallBack(player.videoCallBack);
      View radio = video2.findViewById(R.id.resolution_container);
      if (radio != null) {
          RelativeLayout.LayoutParams relLive = (RelativeLayout.LayoutParams) radio.getLayoutParams();
          relLive.leftMargin = 0;
          radio.requestLayout();
      }
      video2.setThumbImage(player.thumbImageUrl);
      // 6: playback completed
      if (video2.getCurrentState() != 6) {
          video2.getThumbImageViewLayout().setVisibility(View.GONE);
      }
      android.view.ViewGroup.MarginLayoutParams livL = (android.view.ViewGroup.MarginLayoutParams) video2.getThumbImageViewLayout().getLayoutParams();
      livL.bottomMargin = 0;
      video2.loadingContainer.setVisibility(View.VISIBLE);
      video2.findViewById(R.id.bar).setVisibility(View.GONE);
      RelativeLayout.LayoutParams lplyL = (RelativeLayout.LayoutParams) video2.findViewById(R.id.btn_play).getLayoutParams();
      lplyL.bottomMargin = 0;
      video2.findViewById(R.id.resolution_switcher).setVisibility(View.GONE);
      // This changes the inline player's volume icon, not the fullscreen one.
      player.findViewById(R.id.volume_switcher).setBackgroundResource(R.drawable.ic_player_volume);
  }
}
