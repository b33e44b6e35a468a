/*
 * Loop that moves focus one square around the lottery grid per interval while cycling is set and
 * halts on the target square. The sleep runs on the calling thread, and each focus change is
 * posted to the view.
 */
package app.lottery;

import com.obmelin.ui.widget.lottery.LotteryNineSquared;

import app.ui.fragment.GameResultTask;
import app.ui.fragment.LotteryFragment2;

public class FocusCycleRunnable implements Runnable {

	public final LotteryNineSquared lottery;

	public FocusCycleRunnable(LotteryNineSquared lottery) {
		this.lottery = lottery;
	}

	@Override
	public void run() {
		while (lottery.cycling) {
			try {
				Thread.sleep(LotteryNineSquared.getInterval(lottery));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			lottery.post(new Runnable() {
				@Override
				public void run() {
					int previous = lottery.focusIndex;
					// The index wraps to 0 after the last item; with 8 items, for example, index 7
					// moves to 0.
					lottery.focusIndex = (lottery.focusIndex + 1);
					if (lottery.focusIndex >= lottery.items.length) {
						lottery.focusIndex = 0;
					}
					// The previous square loses focus before the new square gains it, so only one
					// item shows focus at a time.
					lottery.items[previous].setFocus(false);
					lottery.items[lottery.focusIndex].setFocus(true);
					// stop on the target once the step counter has reached 150
					if (lottery.stopAtTarget && lottery.stopCount == 150
                            && lottery.targetIndex == lottery.focusIndex && null != lottery.finishListener) {
                        // Clearing cycling ends the outer loop, and one second later the result
                        // task runs through the fragment's game layout; finishListener has to be a
                        // LotteryFragment2 or the cast throws.
                        lottery.cycling = false;
						LotteryFragment2 fragment = (LotteryFragment2) lottery.finishListener;
						fragment.gameLayout.postDelayed(new GameResultTask(fragment), 1000);
                    }
				}
			});

		}
	}
}
