/*
 * Opens the gift stored as the clicked view's tag, passing its id and its channel's id to
 * UiHelper.openGift; the tag must be a GiftTO.
 */
package app.gift;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.gift.GiftTO;

public class GiftItemClickListener2 implements View.OnClickListener {
    public final GiftIndexFragment fragment;

    public GiftItemClickListener2(final GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        final GiftTO giftTO = (GiftTO) view.getTag();
        UiHelper.openGift(fragment.mContext, giftTO.getId(), giftTO.getChannelTO().getId());
    }
}
