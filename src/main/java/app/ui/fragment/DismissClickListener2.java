/*
 * Click listener that dismisses the given ThreeButtonDialog; the LotteryFragment passed to the
 * constructor is not stored.
 */
package app.ui.fragment;

import android.view.View;

import app.lottery.ThreeButtonDialog;

public class DismissClickListener2 implements View.OnClickListener {

    public final ThreeButtonDialog dialog;

    public DismissClickListener2(LotteryFragment lotteryFragment, ThreeButtonDialog threeButtonDialog) {
        this.dialog = threeButtonDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
