/*
 * Handles a state string for one listed gift, identified by id. A recognised state picks a
 * follow-up fetch: booking counts for BOOK or ALREADY_BOOK, public counts for PUBLIC, and gift
 * detail for any other state. The state is then written to the gift and the adapter redraws. A
 * null or failed reply is logged with the gift id.
 */
package app.gift;

import android.content.Context;
import android.util.Log;

import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;

public class GiftStateStringCallback extends ResponseHandler<DGBaseTO<String>> {
    public final long giftId;
    public final GiftListAdapter adapter;

    public GiftStateStringCallback(GiftListAdapter adapter, Context context, long giftId) {
        super(context);
        this.adapter = adapter;
        this.giftId = giftId;
    }

    @Override
    public void onResponse(DGBaseTO<String> response) {
        super.onResponse(response);
        // 更新礼包状态
        if (response != null && response.isSuccess()) {
            GiftTO.State state = GiftTO.State.findByAbbr(response.getData());
            if (state == null) {
                return;
            }

            // The gift is looked up in the adapter by id rather than held, so a gift no longer in
            // the list is skipped.
            GiftTO gift = adapter.findGiftById(giftId);
            if (gift != null) {
                if (state.equals(GiftTO.State.BOOK) || state.equals(GiftTO.State.ALREADY_BOOK)) {
                    GiftListAdapter.fetchBookCount(adapter, gift, true);
                } else if (state.equals(GiftTO.State.PUBLIC)) {
                    GiftListAdapter.fetchBookCount(adapter, gift, false);
                } else {
                    GiftListAdapter.fetchGiftDetail(adapter, gift, giftId);
                }
            }

            // 更新当前按钮显示
            gift = adapter.findGiftById(giftId);
            // Stores the enum's value rather than the raw reply string.
            if (gift != null) {
                gift.setState(state.getValue());
                adapter.notifyDataSetChanged();
            }
        } else {
            Log.e("GiftListAdapter",
                    String.format("直通车礼包状态更新失败，礼包id = %s", giftId));
        }
    }
}
