/*
 * Applies the gift status reply to the detail screen. The first status decides the gift's state,
 * which follow-up request is made, and how the gift button looks.
 */
package app.gift;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftStatusTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;

import java.util.List;

public class GiftStatusResponseListener extends ResponseHandler<DGBaseTO<List<GiftStatusTO>>> {

    public final GiftDetailActivity activity;

    public GiftStatusResponseListener(final GiftDetailActivity pActivity, final Context pContext) {
        super(pContext);

        this.activity = pActivity;
    }

    @Override
    public void onResponse(final DGBaseTO<List<GiftStatusTO>> pResponse) {
        super.onResponse(pResponse);

        // A finishing activity is left alone, so no requests start for a closing screen.
        if (activity.isFinishing()) {
            return;
        }

        if (pResponse != null && pResponse.isSuccess()) {

            final List<GiftStatusTO> giftStatusTOs = pResponse.getData();

            // Only the first entry is used; a null or empty list changes nothing.
            if (giftStatusTOs == null || giftStatusTOs.size() <= 0) {
                return;
            }

            final GiftStatusTO giftStatusTO = giftStatusTOs.get(0);
            final GiftTO.State state = GiftTO.State.findByAbbr(giftStatusTO.getStatus());

            // A status abbreviation with no matching State is ignored, leaving the gift's stored
            // state untouched.
            if (state == null) {
                return;
            }

            activity.gift.setState(giftStatusTO.getStatus());

            // BOOK and ALREADY_BOOK request the booking count with true, PUBLIC requests it with
            // false, and every other state reloads the gift detail; activity.gift must already be
            // set here.
            if (state.equals(GiftTO.State.BOOK) || state.equals(GiftTO.State.ALREADY_BOOK)) {
                GiftDetailActivity.requestGiftBookCount(activity, activity.gift, true);
            } else if (state.equals(GiftTO.State.PUBLIC)) {
                GiftDetailActivity.requestGiftBookCount(activity, activity.gift, false);
            } else {
                GiftDetailActivity.requestGiftDetail(activity);
            }

            activity.giftButton.updateState(state);
        }
    }
}
