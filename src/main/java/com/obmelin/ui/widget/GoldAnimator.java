package com.obmelin.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays a frame animation on an image view from a list of drawable ids, once or a given number of
 * rounds, and reports its end.
 */
public class GoldAnimator implements Runnable {
    private static final long FRAME_MILLIS = 60;

    public final ImageView imageView;
    public final int[] frameIds;
    public AnimationListener listener;
    public boolean loop;
    public int loopCount = 1;
    private int frame;
    private int round;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GoldAnimator(ImageView imageView, int[] frameIds) {
        this.imageView = imageView;
        this.frameIds = frameIds;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void start() {
        frame = 0;
        round = 0;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        if (frame >= frameIds.length) {
            frame = 0;
            round++;
            if (!loop || round >= loopCount) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
        }
        imageView.setImageResource(frameIds[frame++]);
        handler.postDelayed(this, FRAME_MILLIS);
    }

    public interface AnimationListener {
        void onAnimationEnd();
    }
}
