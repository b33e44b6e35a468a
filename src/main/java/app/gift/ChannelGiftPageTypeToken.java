/*
 * Gson type token for a paged channel-gift response, whose getType() keeps the generic arguments
 * that erasure would otherwise drop.
 */
package app.gift;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.google.gson.reflect.TypeToken;

public class ChannelGiftPageTypeToken extends TypeToken<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>> {
    public ChannelGiftPageTypeToken(GiftIndexFragment fragment){

    }
}
