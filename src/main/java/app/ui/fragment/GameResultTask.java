/*
 * Runnable that finishes a lottery spin. It clears the wheel's running flag, then reports a result
 * to the owning fragment; a thing id above zero counts as a win and also shows the win state and
 * the prize image.
 */
package app.ui.fragment;

public class GameResultTask implements Runnable {
    public final LotteryFragment2 owner;

    @Override
    public void run() {
        owner.lotteryWheel.setGameRunning(false);
        if (owner.rewardInfo.getThingId() > 0) {
            // a prize was won
            owner.onResult(10003, "");
            owner.lotteryWheel.showWin();
            owner.resultView.setWinImg(owner.rewardInfo.getThingPic());
        } else {
            owner.onResult(10002, "");
        }
    }

    public GameResultTask(LotteryFragment2 owner) {
        this.owner = owner;
    }
}
