/*
 * Supplies, via getType(), the generic type of an Integer-carrying DGBaseTO.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class CountTypeToken extends TypeToken<DGBaseTO<Integer>> {
    public CountTypeToken(GiftListAdapter adapter) {
    }
}
