package com.obmelin.ui.widget.lottery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.lottery.BlinkThread;
import app.lottery.FocusableItem;

import java.util.List;

/**
 * Nine-square lottery board: eight award cells around the centre. While a draw runs
 * (FocusCycleRunnable) the highlight walks round the ring; after spinTo it slows down and stops
 * on the target cell, then tells the finish listener. The frame lights blink while it runs.
 */
public class LotteryNineSquared extends FrameLayout {
    /** Cell order round the ring, as row * 3 + column, clockwise from the top left. */
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    private static final int SLOW_DOWN_STEPS = 150;

    public AwardItem[] items = new AwardItem[RING.length];
    public int focusIndex;
    public volatile boolean running;
    public volatile boolean cycling;
    public boolean stopRequested;
    public boolean stopAtTarget;
    public int stopCount;
    public int targetIndex;
    public long interval = 150;
    public LotteryEndListener finishListener;
    public View imageOn;
    public View imageOff;

    public LotteryNineSquared(Context context) {
        super(context);
        init(context);
    }

    public LotteryNineSquared(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageOff = new View(context);
        imageOff.setBackgroundColor(0xFFB71C1C);
        addView(imageOff, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageOn = new View(context);
        imageOn.setBackgroundColor(0xFFFFC107);
        imageOn.setVisibility(GONE);
        addView(imageOn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < items.length; i++) {
            items[i] = new AwardItem(context);
            addView(items[i]);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        imageOff.layout(0, 0, w, h);
        imageOn.layout(0, 0, w, h);
        int cw = w / 3;
        int ch = h / 3;
        int pad = Math.min(cw, ch) / 12;
        for (int i = 0; i < items.length; i++) {
            int row = RING[i] / 3;
            int col = RING[i] % 3;
            items[i].layout(col * cw + pad, row * ch + pad, (col + 1) * cw - pad, (row + 1) * ch - pad);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cw = getMeasuredWidth() / 3;
        int ch = getMeasuredHeight() / 3;
        for (AwardItem item : items) {
            item.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Puts one award picture in each cell. The awards come in reading order (row by row, the
     * centre left out), the order LotteryAwardSelector maps to ring positions.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        for (int i = 0; i < items.length; i++) {
            int award = RING[i] < 4 ? RING[i] : RING[i] - 1;
            items[i].image.setImageBitmap(bitmaps != null && award < bitmaps.size() ? bitmaps.get(award) : null);
        }
    }

    /** Resets the walk to the first cell and starts the lights before a draw. */
    public void prepare() {
        stopAtTarget = false;
        stopCount = 0;
        interval = 150;
        cycling = true;
        for (AwardItem item : items) {
            item.setFocus(false);
        }
        focusIndex = 0;
        items[0].setFocus(true);
        new BlinkThread(this).start();
    }

    /** The draw's result is known: slow down and stop on the given cell. */
    public void spinTo(int index) {
        targetIndex = index % items.length;
        stopCount = 0;
        stopAtTarget = true;
    }

    /**
     * Pause before the next step; once a stop is asked for, each step is a little slower until
     * the slow-down has run its course and the walk may stop on the target.
     */
    public static long getInterval(LotteryNineSquared lottery) {
        if (lottery.stopAtTarget && lottery.stopCount < SLOW_DOWN_STEPS) {
            lottery.stopCount += 10;
            lottery.interval += 20;
        }
        return lottery.interval;
    }

    public void setGameRunning(boolean running) {
        this.running = running;
        if (!running) {
            cycling = false;
        }
    }

    /** Shows the won cell highlighted with the lights on. */
    public void showWin() {
        for (int i = 0; i < items.length; i++) {
            items[i].setFocus(i == targetIndex);
        }
        imageOn.setVisibility(VISIBLE);
        imageOff.setVisibility(GONE);
    }

    public void setLotteryEndListener(LotteryEndListener listener) {
        this.finishListener = listener;
    }

    /** Told the outcome once the board has stopped. */
    public interface LotteryEndListener {
        void onResult(int result, String message);
    }

    /** One award cell; the highlighted one gets a bright frame. */
    public static class AwardItem extends FrameLayout implements FocusableItem {
        public final ImageView image;

        public AwardItem(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public void setFocus(boolean focus) {
            setBackgroundColor(focus ? 0xFFFFEB3B : Color.WHITE);
            int pad = focus ? getWidth() / 16 : 0;
            setPadding(pad, pad, pad, pad);
        }
    }
}
