/*
 * Gives Gson, through getType(), the full generic type of a DGBaseTO carrying one GiftTO.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.google.gson.reflect.TypeToken;

public class GiftResponseTypeToken extends TypeToken<DGBaseTO<GiftTO>> {
    public GiftResponseTypeToken(GiftListAdapter adapter) {
    }
}
