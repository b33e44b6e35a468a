/*
 * Opens the detail screen for the gift held in the clicked view's tag, using the gift's id and its
 * channel's id.
 */
package app.gift;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.gift.GiftTO;

public class GiftItemClickListener implements View.OnClickListener {

    public final GiftIndexFragment owner;

    public GiftItemClickListener(GiftIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a GiftTO with a channel set, or the cast or lookup fails.
        GiftTO gift = (GiftTO) v.getTag();
        UiHelper.openGiftDetail(owner.mContext, gift.getId(), gift.getChannelTO().getId());
    }
}
