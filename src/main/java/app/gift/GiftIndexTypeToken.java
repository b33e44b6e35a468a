/*
 * Gson type token that captures DGBaseTO<GiftIndexBaseTO> by subclassing; the constructor ignores
 * the fragment argument.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftIndexBaseTO;
import com.google.gson.reflect.TypeToken;

public class GiftIndexTypeToken extends TypeToken<DGBaseTO<GiftIndexBaseTO>> {
    public GiftIndexTypeToken(final GiftIndexFragment fragment) {
    }
}
