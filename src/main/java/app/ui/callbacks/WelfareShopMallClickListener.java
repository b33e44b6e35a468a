/*
 * Click listener that opens the shop page as a web page titled with the welfare_shop_mall string.
 * After opening it, it logs a view event for the shop mall through EventTracker.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import app.ui.EventTracker;
import app.geetest.UiHelper;
import com.obmelin.R;
import com.obmelin.ui.WelfareActivity;

/**
 * Opens the gift shop mall page and logs the visit.
 */
public final class WelfareShopMallClickListener implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareShopMallClickListener(WelfareActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        Context ctx = activity.context;
        UiHelper.openWebPage(ctx, ctx.getString(R.string.welfare_shop_mall), "https://gift.store.example/");
        EventTracker.logEvent("view", "gift_center_shopmall", null, "shopmallmore");
    }
}
