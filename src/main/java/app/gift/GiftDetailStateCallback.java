/*
 * Maps the string data of a successful state reply to a GiftTO.State and stores it on the
 * activity's gift. The state then picks a follow-up request: booking counts for BOOK or
 * ALREADY_BOOK, public counts for PUBLIC, and a full detail reload for any other state. The
 * activity's gift button is then updated to the new state.
 */
package app.gift;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;

public class GiftDetailStateCallback extends ResponseHandler<DGBaseTO<String>> {
    public final GiftDetailActivity activity;

    public GiftDetailStateCallback(GiftDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(DGBaseTO<String> response) {
        super.onResponse(response);
        // 更新礼包状态
        if (response != null && response.isSuccess()) {
            final GiftTO.State state = GiftTO.State.findByAbbr(response.getData());
            // An unrecognised state string leaves the gift and the button untouched.
            if (state == null) {
                return;
            }
            activity.gift.setState(response.getData());
            if (state.equals(GiftTO.State.BOOK) || state.equals(GiftTO.State.ALREADY_BOOK)) {
                GiftDetailActivity.requestGiftBagBookCount(activity, activity.gift, true);
            } else if (state.equals(GiftTO.State.PUBLIC)) {
                GiftDetailActivity.requestGiftBagBookCount(activity, activity.gift, false);
            } else {
                GiftDetailActivity.requestGiftDetail(activity);
            }
            activity.giftButton.updateState(state);
        }
    }
}
