package app.ui.fragment;

/**
 * Ends the lottery spin and posts the result.
 */
public class LotteryResultRunnable implements Runnable {
    public final LotteryFragment lotteryFragment;

    public LotteryResultRunnable(LotteryFragment lotteryFragment) {
        this.lotteryFragment = lotteryFragment;
    }

    @Override
    public void run() {
        lotteryFragment.lotteryView.setLotteryRunning(false);

        // A positive thing id means a prize (10003, with the prize image shown); otherwise the
        // result is 10002.
        if (lotteryFragment.prize.getThingId() > 0) {
            lotteryFragment.postResult(10003,"");
            lotteryFragment.winImageView.setWinImg(lotteryFragment.prize.getThingPic());
        } else {
            lotteryFragment.postResult(10002,"");
        }
    }
}
