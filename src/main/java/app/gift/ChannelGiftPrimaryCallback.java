/*
 * Handles one of the two channel-gift requests that feed GiftIndexFragment. A successful response
 * stores its list in normalGifts. On every outcome, whether success, failed response or network
 * error, it sets isVisibleToUser and calls loadIndexGifts, so the fragment carries on even when
 * this request fails.
 */
package app.gift;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;

import app.data.request.ResponseHandler;

public class ChannelGiftPrimaryCallback extends ResponseHandler<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>> {

    public final GiftIndexFragment page;

    public ChannelGiftPrimaryCallback(GiftIndexFragment page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    public void onResponse(DGPageableTO<ChanalGiftListTO, ChannalGiftTO> response) {
        super.onResponse(response);
        page.isVisibleToUser = true;
        if (response != null && response.isSuccess()) {
            page.normalGifts = response.getList();
        }
        // Runs after the field updates so loadIndexGifts sees this response's list and flag.
        GiftIndexFragment.loadIndexGifts(page);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        page.isVisibleToUser = true;
        GiftIndexFragment.loadIndexGifts(page);
    }
}
