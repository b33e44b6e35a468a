/*
 * Opens the lottery page when a welfare module's entry is tapped. It packs the module's lottery
 * data into a Bundle and logs a view event.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;

import com.obmelin.data.api.to.WelfareModuleTO;
import com.obmelin.ui.widget.WelfareLotteryTO;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.EventTracker;

/**
 * 抽奖点击监听
 */
public final class LotteryClickListener implements View.OnClickListener {
    public final WelfareModuleTO module;

    public LotteryClickListener(final WelfareModuleTO module) {
        this.module = module;
    }

    @Override
    public final void onClick(View view) {
        WelfareModuleTO moduleTO = module;
        // Fast repeated taps are dropped, so the page opens only once.
        if (AppUtils.isFastRepeatClick()) {
            return;
        }

        WelfareLotteryTO lottery = moduleTO.getLottery();
        // A module without lottery data makes the tap do nothing.
        if (lottery != null) {
            Bundle bundle = new Bundle();
            // The module URL is parsed as the lottery id, so it must hold a decimal number; for
            // example, "1024" gives 1024L.
            bundle.putLong("KEY_LOTTERY_ID", Long.valueOf(moduleTO.getUrl()));
            bundle.putInt("KEY_LOTTERY_STYLE", moduleTO.getLotteryStyle());
            bundle.putString("KEY_LOTTERY_RULE", moduleTO.getLotteryRule());
            bundle.putParcelable("KEY_LOTTERY_INFO", lottery);
            UiHelper.openLottery(ActivityHolder.currentActivity, bundle, -1);

            EventTracker.logEvent("view", "gift_center_lottery", null, null);
        }
    }

}
