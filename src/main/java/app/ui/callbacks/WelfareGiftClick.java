/*
 * Opens the gift detail fragment page for one welfare gift and logs the view with the gift's
 * resource id. The title is the resource name followed by the channel_gift_suffix string, and the
 * Bundle carries the id and hasTitle set to true.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;

import com.obmelin.R;
import com.obmelin.data.api.to.WelfareGiftTO;
import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;
import app.gift.GiftDetailFragment;
import app.ui.EventTracker;

public final class WelfareGiftClick
implements View.OnClickListener {
    public final WelfareActivity activity;
    public final WelfareGiftTO gift;

    public WelfareGiftClick(WelfareActivity welfareActivity, WelfareGiftTO welfareGiftTO) {
        this.activity = welfareActivity;
        this.gift = welfareGiftTO;
    }

    @Override
    public final void onClick(View view) {
        String title = gift.getResourceName() + activity.context.getString(R.string.channel_gift_suffix);
        Bundle bundle = new Bundle();
        // The id is stored as a long under the key id, so the fragment has to read it with
        // getLong.
        bundle.putLong("id", gift.getResourceId());
        bundle.putBoolean("hasTitle", true);
        UiHelper.openFragmentPage(activity.context, title, GiftDetailFragment.class.getName(), bundle);
        EventTracker.logEventWithResource("view", "gift_center_gamegift", null, "gamegift_" + gift.getResourceName(), gift.getResourceId(), 5L);
    }
}
