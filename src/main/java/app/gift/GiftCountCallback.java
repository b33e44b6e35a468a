/*
 * Handles the response to a single gift count request. On success it stores the count on the gift
 * as either its book count or its public count, chosen by isBook, then has the adapter redraw so
 * the new number shows.
 */
package app.gift;

import android.content.Context;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;

import app.data.request.ResponseHandler;

public class GiftCountCallback extends ResponseHandler<DGBaseTO<Integer>> {
    public final GiftListAdapter adapter;
    public final GiftTO gift;
    public final boolean isBook;

    public GiftCountCallback(GiftListAdapter adapter, Context context, boolean isBook, GiftTO gift) {
        super(context);
        this.adapter = adapter;
        this.isBook = isBook;
        this.gift = gift;
    }

    @Override
    public void onResponse(DGBaseTO<Integer> response) {
        super.onResponse(response);
        if (response != null && response.isSuccess()) {
            int count = response.getData().intValue();
            if (this.isBook) {
                this.gift.setBookCnt(count);
            } else {
                this.gift.setPublicCnt(count);
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
