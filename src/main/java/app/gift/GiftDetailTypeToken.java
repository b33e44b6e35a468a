/*
 * Gson type token for a DGBaseTO that wraps one GiftTO; the constructor ignores its activity
 * argument.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

public class GiftDetailTypeToken extends TypeToken<DGBaseTO<GiftTO>> {
    public GiftDetailTypeToken(GiftDetailActivity activity) {
    }
}
