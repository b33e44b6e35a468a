// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): what the
// shared manager tells the player view that owns it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();
    void onAutoCompletion();
    void onError(int what, int extra);
    void onVideoPause();
    void onVideoResume();
}
