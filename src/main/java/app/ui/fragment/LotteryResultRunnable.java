/*
 * Runs when a lottery spin finishes. It marks the wheel as no longer running, then reports result
 * 10003 and shows the prize image if the reward has a positive thing id. Otherwise it reports
 * 10002.
 */
package app.ui.fragment;

public class LotteryResultRunnable implements Runnable {
    public final LotteryFragment2 lotteryFragment;

    public LotteryResultRunnable(LotteryFragment2 lotteryFragment) {
        this.lotteryFragment = lotteryFragment;
    }

    @Override
    public void run() {
        lotteryFragment.lotteryWheel.setGameRunning(false);

        // A thing id of zero or less takes the no-prize branch, and no image is set.
        if (lotteryFragment.rewardInfo.getThingId() > 0) {
            lotteryFragment.onResult(10003,"");
            lotteryFragment.resultView.setWinImg(lotteryFragment.rewardInfo.getThingPic());
        } else {
            lotteryFragment.onResult(10002,"");
        }
    }
}
