/*
 * Handles the second channel-gift request behind GiftIndexFragment. A successful response stores
 * its list in hotGifts. Success, failed response and network error all set isInitialized and then
 * call loadIndexGifts, so one failing request does not stall the page.
 */
package app.gift;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;

import app.data.request.ResponseHandler;

public class ChannelGiftSecondaryCallback extends ResponseHandler<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>> {

    public final GiftIndexFragment page;

    public ChannelGiftSecondaryCallback(GiftIndexFragment page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    public void onResponse(DGPageableTO<ChanalGiftListTO, ChannalGiftTO> response) {
        super.onResponse(response);
        page.isInitialized = true;

        if (response != null && response.isSuccess()) {
            page.hotGifts = response.getList();
        }
        // Called last so the hotGifts and isInitialized values set above are already in place.
        GiftIndexFragment.loadIndexGifts(page);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        page.isInitialized = true;
        GiftIndexFragment.loadIndexGifts(page);
    }
}
