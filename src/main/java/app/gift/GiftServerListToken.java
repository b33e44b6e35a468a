/*
 * Gson type token for a paged server-list response, giving the full generic type for parsing the
 * server request.
 */
package app.gift;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftServerListTO;
import com.obmelin.data.api.to.gift.GiftServerTo;
import com.google.gson.reflect.TypeToken;

public class GiftServerListToken extends TypeToken<DGPageableTO<GiftServerListTO, GiftServerTo>> {
    public GiftServerListToken(GiftBagDialog dialog){

    }
}
