/*
 * Stores the count from a successful integer reply on the held gift, as its booking count when
 * isBooking is true or as its public count when it is false, then rebinds the detail activity's
 * top layout. Null replies, failed replies and errors go only to the base handler.
 */
package app.gift;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;

public class BookCountCallback2 extends
        ResponseHandler<DGBaseTO<Integer>> {
    public final boolean isBooking;
    public final GiftDetailActivity activity;
    public final GiftTO gift;

    public BookCountCallback2(GiftDetailActivity activity, Context context, boolean isBooking, GiftTO gift) {
        super(context);
        this.activity = activity;
        this.isBooking = isBooking;
        this.gift = gift;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

    }

    @Override
    public void onResponse(DGBaseTO<Integer> response) {
        // The base handler sees every reply, null included, before the checks below run.
        super.onResponse(response);
        if (response == null) {
            return;
        }
        if (response.isSuccess() && response.getData() != null) {
            // Unboxes the data; a successful reply with null data changes nothing.
            int count = response.getData();
            if (isBooking) {
                gift.setBookCnt(count);
            } else {
                gift.setPublicCnt(count);
            }
            // Rebinds from activity.gift rather than the gift field, so the new count shows only
            // when both refer to the same object.
            activity.topLayout.bindGift(activity.gift);
        }
    }

}
