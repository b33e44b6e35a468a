/*
 * Flips the disc's blink flag, redraws the disc and posts itself again after the disc's interval,
 * so it repeats on every interval for as long as it stays queued.
 */
package app.lottery;

import com.obmelin.ui.widget.lottery.LotteryWheelDisc;

public class DiscInvalidateRunnable implements Runnable {

    public final LotteryWheelDisc disc;

    public DiscInvalidateRunnable(LotteryWheelDisc disc) {
        this.disc = disc;
    }

    @Override
    public void run() {
        disc.blink = !disc.blink;
        disc.invalidate();
        disc.postDelayed(this, disc.interval);
    }
}
