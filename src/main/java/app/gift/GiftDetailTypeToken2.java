/*
 * Captures the generic type DGBaseTO<GiftTO> for Gson; the constructor ignores its activity
 * argument.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

public class GiftDetailTypeToken2 extends TypeToken<DGBaseTO<GiftTO>> {

    public GiftDetailTypeToken2(GiftDetailActivity giftDetailActivity) {
    }

}
