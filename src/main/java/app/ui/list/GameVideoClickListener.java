/*
 * Opens the detail screen for a game video when it is tapped, but only if the adapter's context is
 * an Activity and the tap is not a rapid repeat.
 */
package app.ui.list;

import android.app.Activity;
import android.view.View;

import app.ui.AppUtils;
import app.geetest.UiHelper;
import app.list.PageAdapter;

import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.IJKPlayer;

public final class GameVideoClickListener
  implements View.OnClickListener
{
  public final GameAdapter adapter;
  public final GameVideoTo video;
  public final IJKPlayer player;

  @Override
  public final void onClick(View view)
  {
    PageAdapter pageAdapter = adapter;
    GameVideoTo gameVideo = video;
    IJKPlayer videoPlayer = player;
    if (((pageAdapter.context instanceof Activity)) && (!AppUtils.isFastRepeatClick()))
    {
      if (gameVideo.getVideoSource() != null) {
        // Copies the player's current resolution position into the video source so that the detail
        // screen receives it.
        gameVideo.getVideoSource().setSelectedPostion(videoPlayer.getResolutionPosition());
      }
      // A non-numeric id is parsed as 0, and switchPlayer is then called on the same player.
      UiHelper.playVideoDetail((Activity)pageAdapter.context, AppUtils.parseLongOrDefault(gameVideo.getId(), 0L), gameVideo, false, videoPlayer);
      UiHelper.switchPlayer(videoPlayer);
    }
  }

  public GameVideoClickListener(GameAdapter adapter, GameVideoTo video, IJKPlayer player)
  {
    this.adapter = adapter;
    this.video = video;
    this.player = player;
  }
}
