/*
 * Tracks the video screen's app bar offset and uses it to switch auto replay, which only a fully
 * expanded bar (offset 0) enables. Once the video is ready, collapsing stops the countdown timer.
 * Expanding again with a pending video shows the game card and restarts the countdown.
 */
package app.ui.callbacks;

import android.view.View;

import app.ui.CountDownTimer2;
import com.obmelin.R;
import com.obmelin.ui.VideoPlayActivity;
import com.google.android.material.appbar.AppBarLayout;

public final class VideoAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final VideoPlayActivity activity;

    public VideoAppBarOffsetListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        VideoPlayActivity activity = this.activity;
        // Repeated calls with the same offset are ignored; the last offset is kept in currentPage.
        if (activity.currentPage != offset) {
            activity.currentPage = offset;
            boolean z = true;
            // Any nonzero offset, for example -150 while collapsing, turns auto replay off.
            if (offset != 0) {
                z = false;
            }
            activity.autoReplayEnabled = z;
            if (activity.isVideoReady) {
                if (!activity.autoReplayEnabled) {
                    CountDownTimer2 countDownTimer = activity.countdownTimer;
                    if (countDownTimer != null) {
                        // Locking the timer makes setting its finished flag and removing message 1
                        // one step for any other code that locks it.
                        synchronized (countDownTimer) {
                            countDownTimer.finished = true;
                            countDownTimer.handler.removeMessages(1);
                        }
                    }
                } else if (activity.pendingVideo != null) {
                    activity.gameCardView.setVisibility(View.VISIBLE);
                    activity.subtitleText.setText(activity.getString(R.string.video_auto_play_tip, 5));
                    activity.startAutoPlayCountdown();
                }
            }
        }
    }
}
