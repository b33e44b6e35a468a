/*
 * Subclassing TypeToken records DGBaseTO<List<GiftStatusTO>> for Gson to deserialize the status
 * reply; the constructor ignores its activity argument.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftStatusTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GiftStatusTypeToken extends TypeToken<DGBaseTO<List<GiftStatusTO>>> {
    public GiftStatusTypeToken(final GiftDetailActivity activity) {
    }
}
