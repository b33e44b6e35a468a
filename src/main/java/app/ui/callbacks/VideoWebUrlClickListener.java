/*
 * Opens the current video's web URL in whatever app handles ACTION_VIEW for it.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obmelin.ui.VideoPlayActivity;

public final class VideoWebUrlClickListener implements View.OnClickListener {
  @Override public final void onClick(View view) {
    VideoPlayActivity instance = this.videoActivity;
    Uri parse = Uri.parse(instance.currentVideo.getWebUrl());
    Intent intent = new Intent(Intent.ACTION_VIEW, parse);
    // If no app can handle the URI, startActivity throws ActivityNotFoundException, which is not
    // caught here.
    instance.startActivity(intent);
  }

  public VideoWebUrlClickListener(VideoPlayActivity videoPlayActivity) {
    this.videoActivity = videoPlayActivity;
  }

  public final VideoPlayActivity videoActivity;
}
