// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): one media
// engine behind the shared video manager.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

public interface IPlayerManager {
    void initVideoPlayer(Context context, String url, boolean looping, boolean mute, Listener listener);
    void showDisplay(Surface surface);
    void start();
    void pause();
    void stop();
    void release();
    boolean isPlaying();
    void seekTo(long position);
    long getCurrentPosition();
    long getDuration();
    void setNeedMute(boolean mute);

    /** Engine events, passed on by the manager. */
    interface Listener {
        void onPrepared();
        void onCompletion();
        void onError(int what, int extra);
    }
}
