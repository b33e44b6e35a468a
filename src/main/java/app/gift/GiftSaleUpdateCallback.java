/*
 * Refreshes one listed gift from a gift detail reply. On success with data, only the sale count
 * and the stock are copied from the returned GiftTO onto the held gift, and then the adapter
 * redraws.
 */
package app.gift;

import android.content.Context;

import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;

public class GiftSaleUpdateCallback extends ResponseHandler<DGBaseTO<GiftTO>> {

    public final GiftTO gift;
    public final GiftListAdapter adapter;

    public GiftSaleUpdateCallback(GiftListAdapter adapter, Context context, GiftTO gift) {
        super(context);
        this.adapter = adapter;
        this.gift = gift;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<GiftTO> response) {
        super.onResponse(response);

        // A null or failed reply leaves the gift unchanged; errors reach only the base handler.
        if (response == null || !response.isSuccess()) {
            return;
        }

        GiftTO newGift = response.getData();
        if (newGift != null) {
            gift.setSaleCnt(newGift.getSaleCnt());
            gift.setStocks(newGift.getStocks());
            adapter.notifyDataSetChanged();
        }
    }
}
