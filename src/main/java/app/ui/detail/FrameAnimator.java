/*
 * Cycles an ImageView through an array of drawable resource ids by having FrameTicker re-post
 * itself on a Handler every frameDelay milliseconds. The running, finished, frameIndex and
 * listener fields sit on the outer object and every ticker reads them. A ticker keeps going only
 * while running is true and the view is still reachable, and scheduled records whether it
 * re-posted itself. Once finished is set and a ticker's tickCount equals its targetTicks, that
 * ticker stops and sends message 1 to the handler field, which calls listener.onTick.
 */
package app.ui.detail;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public class FrameAnimator {

    public boolean scheduled;
    public boolean running;
    public int[] frames;
    public int frameIndex;
    //每隔多久取下一帧
    public int frameDelay;
    public int fps = 24;

    /**
     * A soft reference lets the ImageView be reclaimed; once it is cleared, the next tick sees
     * null and stops.
     */
    public SoftReference<ImageView> viewRef;

    public interface FrameListener {
        // called once the ticker has reached its target tick count after finishing
        void onTick();
    }

    public FrameListener listener;
    public boolean finished;

    /**
     * 构造方法
     *
     * @param view 动画要作用的目标
     */
    public FrameAnimator(ImageView view, int[] frames) {
        this.frames = frames;
        // Starting at -1 makes the first pre-increment in run show frames[0].
        this.frameIndex = -1;
        viewRef = new SoftReference<>(view);
        running = false;
        scheduled = false;
        // Integer division: 1000 / 24 gives 41 ms, not 41.67.
        frameDelay = 1000 / fps;
    }

    // Frame ticker implementation
    // 负责frame的更新
    public class FrameTicker implements Runnable {
        public int tickCount;
        public int targetTicks;
        public Handler handler;

        public FrameTicker(Handler handler, int targetTicks2) {
            targetTicks = targetTicks2;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // The check runs before tickCount is incremented. If finished is already true when
                // tickCount is past targetTicks, this exit never fires.
                if (finished && tickCount == targetTicks) {
                    if (listener != null) {
                        handler.sendEmptyMessage(1);
                    }
                    return;
                }
                tickCount++;

                ImageView view = viewRef.get();

                // Clearing scheduled and returning without re-posting is the only way the loop
                // stops besides the finished branch and an OutOfMemoryError.
                if (running && view != null) {
                    scheduled = true;
                } else {
                    scheduled = false;
                    return;
                }

                // While the view is hidden the frame does not advance, but the ticker still
                // re-posts, so the animation resumes where it left off.
                if (view.isShown()) {
                    // Wraps to the first frame after the last one. For a 3-frame array the index
                    // goes 0, 1, 2, 0, and so on.
                    if (++frameIndex >= frames.length) {
                        frameIndex = 0;
                    }
                    view.setImageResource(frames[frameIndex]);
                }

                handler.postDelayed(this, frameDelay);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds the FrameAnimator, so onTick
     * runs on that thread and not inside the ticker's post.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                listener.onTick();
            }
            return true;
        }
    });
}
