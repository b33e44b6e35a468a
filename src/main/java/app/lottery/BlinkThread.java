/*
 * Background thread that swaps the visibility of two images every half second for as long as the
 * grid's running flag is set. Each pass sleeps 500 ms on this thread and then posts the swap to
 * the view, so the visibility changes happen on the UI thread.
 */
package app.lottery;

import android.view.View;

import com.obmelin.ui.widget.lottery.LotteryNineSquared;

public class BlinkThread extends Thread {

    public final LotteryNineSquared image;

    public BlinkThread(LotteryNineSquared image) {
        this.image = image;
    }

    @Override
    public void run() {
        while (image.running) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt only prints the trace, and the loop keeps going until running
                // becomes false.
                e.printStackTrace();
            }

            image.post(new Runnable() {
                @Override
                public void run() {
                    // The swap is skipped while either image is missing.
                    if (image.imageOn != null && image.imageOff != null) {
                        if (image.imageOn.getVisibility() == View.VISIBLE) {
                            image.imageOn.setVisibility(View.GONE);
                            image.imageOff.setVisibility(View.VISIBLE);
                        } else {
                            image.imageOn.setVisibility(View.VISIBLE);
                            image.imageOff.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
}
