/*
 * Opens the gift center from the welfare screen and records a view event, unless the click comes
 * too soon after a previous one.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import app.ui.AppUtils;
import app.ui.EventTracker;
import com.obmelin.gift.GiftActivity;
import com.obmelin.ui.WelfareActivity;

import java.util.Objects;

public final class WelfareGiftClickListener implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareGiftClickListener(WelfareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WelfareActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // Fast repeat clicks are dropped entirely, with neither navigation nor event.
        if (!AppUtils.isFastRepeatClick()) {
            Intent giftIntent = new Intent(activity.context, GiftActivity.class);
            // NEW_TASK is set because the start goes through a stored context, and Android
            // requires that flag when the context is not an Activity.
            giftIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.context.startActivity(giftIntent);
            EventTracker.logEvent("view", "gift_center_gamegift", null, "gamegiftmore");
        }
    }
}
