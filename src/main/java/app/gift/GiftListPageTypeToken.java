/*
 * Gives Gson, through getType(), the generic type of a pageable reply that pairs a GiftListTO with
 * GiftTO items.
 */
package app.gift;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

public class GiftListPageTypeToken extends TypeToken<DGPageableTO<GiftListTO, GiftTO>> {
    public GiftListPageTypeToken(GiftDetailActivity activity) {

    }
}
