/*
 * Runnable that turns on auto-play for the video detail player. VideoDetailResponseListener2 posts
 * it 100 ms after setting the URL.
 */
package app.ui.callbacks;

import com.obmelin.ui.VideoDetailActivity;

public class VideoPlayStartTask implements Runnable {
    public final VideoDetailActivity activity;

    public VideoPlayStartTask(VideoDetailActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.videoPlayer.setAutoPlay(true);
    }
}
