/*
 * Gson type token that captures the generic type of a paged channel-gift response, so getType()
 * can drive parsing.
 */
package app.gift;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.google.gson.reflect.TypeToken;

public class ChannelGiftPageToken extends TypeToken<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>> {

    public ChannelGiftPageToken(GiftIndexFragment fragment) {
    }
}
