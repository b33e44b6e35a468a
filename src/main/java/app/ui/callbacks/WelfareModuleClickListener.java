/*
 * Opens a welfare module's web page on click and logs a view event for the gift center card.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.WelfareModuleTO;
import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;

public final class WelfareModuleClickListener implements View.OnClickListener {

    public final WelfareActivity activity;
    public final WelfareModuleTO module;

    public WelfareModuleClickListener(WelfareActivity activity, WelfareModuleTO module) {
        this.activity = activity;
        this.module = module;
    }

    @Override
    public final void onClick(View v) {
        // Fast repeat clicks are dropped, so neither the page nor the event fires twice.
        if (!AppUtils.isFastRepeatClick()) {
            // An empty title is passed, and only the module's URL is used.
            UiHelper.openWebPage(activity.context, "", module.getUrl());
            EventTracker.logEvent("view", "gift_center_card", null, null);
        }
    }
}
