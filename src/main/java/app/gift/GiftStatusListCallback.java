/*
 * Handles a status list for a listed gift. Only the first GiftStatusTO is read, and its status
 * string is mapped to a GiftTO.State. The gift with the callback's id then gets a follow-up fetch
 * chosen by that state: booking counts, public counts, or detail. The state is then written to the
 * gift whose id the status entry carries, and the adapter redraws. Null or failed replies are
 * logged, while an empty list or an unknown state does nothing.
 */
package app.gift;

import android.content.Context;
import android.util.Log;

import app.data.request.ResponseHandler;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftStatusTO;
import com.obmelin.data.api.to.gift.GiftTO;

import java.util.List;

public class GiftStatusListCallback extends ResponseHandler<DGBaseTO<List<GiftStatusTO>>> {
    public final long giftId;
    public final GiftListAdapter adapter;

    public GiftStatusListCallback(GiftListAdapter adapter, Context context, long giftId) {
        super(context);
        this.adapter = adapter;
        this.giftId = giftId;
    }
    @Override
    public void onResponse(DGBaseTO<List<GiftStatusTO>> response) {
        super.onResponse(response);
        // 更新礼包状态
        if (response != null && response.isSuccess()) {
            List<GiftStatusTO> data = response.getData();

            // Entries after the first are ignored, so a two-entry list still updates a single
            // gift.
            if (data != null && data.size() > 0) {
                GiftStatusTO status = data.get(0);
                GiftTO.State state = GiftTO.State.findByAbbr(status.getStatus());
                if (state == null) {
                    return;
                }

                GiftTO gift = adapter.findGiftById(giftId);
                if (gift != null) {
                    if (state.equals(GiftTO.State.BOOK) || state.equals(GiftTO.State.ALREADY_BOOK)) {
                        GiftListAdapter.fetchGiftBookCount(adapter, gift, true);
                    } else if (state.equals(GiftTO.State.PUBLIC)) {
                        GiftListAdapter.fetchGiftBookCount(adapter, gift, false);
                    } else {
                        GiftListAdapter.fetchGiftDetail(adapter, gift, giftId);
                    }
                }

                // 更新当前按钮显示
                gift = adapter.findGiftById(status.getId());
                // This lookup uses the status entry's id, while the fetch above used giftId.
                if (gift != null) {
                    gift.setState(state.getValue());
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            Log.e("GiftListAdapter",
                    String.format("普通礼包状态更新失败，礼包id = %s", giftId));
        }
    }

}
