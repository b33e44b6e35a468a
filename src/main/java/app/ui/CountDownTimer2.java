/*
 * Counts down a fixed length on a Handler, ticking about every countDownInterval milliseconds
 * until stopTime on the elapsed-realtime clock. start sets stopTime and posts the first message.
 * Each message runs the static onTick unless the timer is paused or finished; onTick either calls
 * onFinish or writes the seconds left into the owning VideoPlayActivity's subtitle and posts the
 * next message. pause removes the pending message, and start or restart begins again from the full
 * length. start, pause and the message check share the timer's lock.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.obmelin.R;
import com.obmelin.ui.VideoPlayActivity;

public abstract class CountDownTimer2 {
    public final long millisInFuture;
    public final long countDownInterval;
    public boolean paused = false;
    public boolean finished = false;

    public long stopTime;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onFinish();

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer2.this) {
                if (!paused && !finished) {
                    onTick(CountDownTimer2.this);
                }
            }
        }
    };

    public final synchronized void start() {
        paused = false;
        finished = false;
        // A zero or negative length calls onFinish at once without posting a message.
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        // Removing the queued tick first keeps a repeated start from running two tick chains.
        handler.removeMessages(1);
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
    }

    public final synchronized CountDownTimer2 startAndReturn() {
        paused = false;
        finished = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    /** Runs the countdown again from its full length. */
    public final synchronized void restart() {
        start();
    }

    public final synchronized void pause() {
        paused = true;
        // stopTime is left as is, and there is no resume: a later start counts the full length
        // again.
        handler.removeMessages(1);
    }

    public static void onTick(CountDownTimer2 timer) {
        long millisLeft = timer.stopTime - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            timer.onFinish();
        } else {
            long lastTickStart = SystemClock.elapsedRealtime();
            // Shows millisLeft / 1000 + 1: 2500 ms left shows 3, 999 ms shows 1, and exactly 1000
            // ms shows 2.
            long l = millisLeft / 1000L + 1L;
            // onTick works only for VideoPlayActivity.CountDown timers; any other subclass fails
            // this cast with ClassCastException.
            VideoPlayActivity.CountDown countDown = (VideoPlayActivity.CountDown) timer;
            VideoPlayActivity activity = countDown.owner;
            activity.subtitleText.setText(activity.getString(R.string.count_down_timer2_subtitle_text_text, l));
            long delay = SystemClock.elapsedRealtime() - lastTickStart;
            // Near the end, the next tick waits only the remaining time, so it lands at stopTime
            // and calls onFinish.
            if (millisLeft < timer.countDownInterval) {
                delay = millisLeft - delay;
                if (delay < 0) {
                    delay = 0L;
                }
            } else {
                // skip ticks that were missed while the tick itself ran
                for (delay = timer.countDownInterval - delay;
                     delay < 0L;
                     delay += timer.countDownInterval) {
                }
            }
            // Example: with an interval of 1000 ms and a 1200 ms update, 1000 - 1200 gives -200,
            // and adding one interval gives 800.
            timer.handler.sendMessageDelayed(timer.handler.obtainMessage(1), delay);
        }
    }
}
