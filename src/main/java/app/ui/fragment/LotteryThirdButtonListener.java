package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

/**
 * Third choice of the lottery's three-button dialog: opens the mission centre, where more
 * draws are earned.
 */
public class LotteryThirdButtonListener implements View.OnClickListener {
    public final LotteryFragment owner;

    public LotteryThirdButtonListener(LotteryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openMissionCenter(owner.mContext);
    }
}
