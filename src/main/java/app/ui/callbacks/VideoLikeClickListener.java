/*
 * Like button on the video play screen. Logged-out users are sent to login with request code 2010.
 * Otherwise a like is submitted unless getIsLike is already 1.
 */
package app.ui.callbacks;

import android.view.View;

import app.util.StringUtils;
import app.account.AccountManager;
import app.ui.UiUtils;
import com.obmelin.ui.VideoPlayActivity;

public final class VideoLikeClickListener implements View.OnClickListener {
  @Override public final void onClick(View view) {
    VideoPlayActivity instance = this.videoActivity;
    if (!AccountManager.loggedIn) {
      UiUtils.requireLogin(instance, 2010);
    } else if (instance.currentVideo.getIsLike() != 1) {
      // -1 stands in for both ids when the video has no resource.
      long resourceId = -1, gameId = -1;
      if (instance.currentVideo.getResource() != null) {
        resourceId = instance.currentVideo.getResource().getId();
        gameId = StringUtils.getVideoGameId(instance.currentVideo);
      }
      // The final false is passed as it is.
      instance.submitVideoLike(instance.currentVideo.getId(), instance.currentVideo.getTitle(), resourceId, gameId, false);
    }
  }

  public VideoLikeClickListener(VideoPlayActivity videoPlayActivity) {
    this.videoActivity = videoPlayActivity;
  }

  public final VideoPlayActivity videoActivity;
}
