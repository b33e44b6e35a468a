// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): playback
// progress callback.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
