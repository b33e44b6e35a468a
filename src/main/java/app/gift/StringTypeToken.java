/*
 * Gson type token for a DGBaseTO<String> reply; the constructor ignores its activity argument.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

public class StringTypeToken extends TypeToken<DGBaseTO<String>> {
    public StringTypeToken(final GiftDetailActivity activity) {
    }
}
