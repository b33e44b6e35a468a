/*
 * Confirm handler for the gift detail prompt that dismisses the dialog, sets isSelfGift and
 * replays a click on the gift button.
 */
package app.gift;

import android.view.View;

import com.obmelin.gift.GiftDetailActivity;

public final class GiftDetailConfirmListener implements View.OnClickListener {
    public final GiftDetailActivity activity;

    public GiftDetailConfirmListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GiftDetailActivity activity = this.activity;
        activity.promptDialog.dismiss();
        // The flag is set before performClick so the button's handler sees it.
        activity.isSelfGift = true;
        if (activity.gift != null) {
            activity.giftButton.performClick();
        }
    }
}
