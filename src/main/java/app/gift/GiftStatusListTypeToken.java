/*
 * Gives Gson, through getType(), the generic type of a DGBaseTO carrying a list of GiftStatusTO
 * entries.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftStatusTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GiftStatusListTypeToken extends TypeToken<DGBaseTO<List<GiftStatusTO>>> {
    public GiftStatusListTypeToken(GiftListAdapter adapter) {
    }
}
