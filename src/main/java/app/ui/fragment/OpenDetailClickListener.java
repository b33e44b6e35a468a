/*
 * Opens the detail page with the lottery fragment's context when the view it is attached to is
 * clicked.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

public class OpenDetailClickListener implements View.OnClickListener {
    public final LotteryFragment owner;

    public OpenDetailClickListener(LotteryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openDetailPage(this.owner.mContext);
    }
}
