/*
 * Maps the won award's position in the event's award list to a wheel position and spins the wheel
 * there. Positions 3 to 7 are remapped (3→7, 4→3, 5→6, 6→5, 7→4). Any other value, including -1
 * when no award's thingId matches, is passed through unchanged.
 */
package app.ui.fragment;


public class LotteryAwardSelector implements Runnable {

    public final LotteryFragment2 owner;

    public LotteryAwardSelector(LotteryFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int selection = -1;

        int i = 0;
        int size = owner.lottery.getLotteryEvent().getAwardsTOS().size();
        for (; i < size; i++) {
            if (owner.rewardInfo.getThingId() == owner.lottery.getLotteryEvent().getAwardsTOS().get(i).getThingId()) {
                selection = i;
                break;
            }
        }
        if (selection == 3) {
            owner.lotteryWheel.spinTo(7);
        } else if (selection == 4) {
            owner.lotteryWheel.spinTo(3);
        } else if (selection == 5) {
            owner.lotteryWheel.spinTo(6);
        } else if (selection == 6) {
            owner.lotteryWheel.spinTo(5);
        } else if (selection == 7) {
            owner.lotteryWheel.spinTo(4);
        } else {
            owner.lotteryWheel.spinTo(selection);
        }

    }
}
