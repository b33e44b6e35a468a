/*
 * When playback ends, resets the host's current and saved position to zero, rewinds and pauses the
 * video, then leaves the screen through the activity's back handling if it is still attached.
 */
package app.ui.fragment;

import android.media.MediaPlayer;

import androidx.activity.ComponentActivity;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{
    public final VideoFragment host;

    public PlaybackCompletionListener(VideoFragment host){
        this.host = host;
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        host.currentPlayPosition = 0;
        host.savePlayPosition(0);
        host.videoView.seekTo(0);
        host.videoView.pause();
        ComponentActivity activity = host.getActivity();
        if (activity != null)
            activity.onBackPressed();
    }
}
