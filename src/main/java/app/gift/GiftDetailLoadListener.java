/*
 * Handles the gift detail response. After the base handler runs, a successful reply with non-null
 * data becomes the activity's current gift and is bound to its top layout.
 */
package app.gift;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;

public class GiftDetailLoadListener extends ResponseHandler<DGBaseTO<GiftTO>> {

    public final GiftDetailActivity activity;

    public GiftDetailLoadListener(final GiftDetailActivity pActivity, final Context pContext) {
        super(pContext);

        this.activity = pActivity;
    }

    @Override
    public void onErrorResponse(final VolleyError pError) {
        // Errors get only the base handler's treatment; the activity is not touched.
        super.onErrorResponse(pError);
    }

    @Override
    public void onResponse(final DGBaseTO<GiftTO> pResponse) {
        super.onResponse(pResponse);

        // A null, failed or empty reply leaves activity.gift and the top layout as they were.
        if (pResponse == null) {
            return;
        }

        if (!pResponse.isSuccess()) {
            return;
        }

        final GiftTO giftTO = pResponse.getData();

        if (giftTO == null) {
            return;
        }

        activity.gift = giftTO;
        activity.topLayout.bindGift(giftTO);

    }
}
