/*
 * Lets Gson parse, via getType(), a DGBaseTO whose data is an Integer.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

public class PublicCountTypeToken extends TypeToken<DGBaseTO<Integer>> {
    public PublicCountTypeToken(GiftDetailActivity activity) {

    }
}
