/*
 * Retry for video playback on the detail screen: it shows the loader first, then reloads the
 * video.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoDetailActivity;

public class VideoPlaybackClickListener implements View.OnClickListener {
	public final VideoDetailActivity videoActivity;

	public VideoPlaybackClickListener(VideoDetailActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public void onClick(View v) {
		videoActivity.loader.showLoading();
		VideoDetailActivity.reloadVideo(videoActivity);
	}
}
