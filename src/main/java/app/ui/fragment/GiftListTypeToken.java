/*
 * Gson TypeToken subclass capturing DGPageableTO<GiftListTO, GiftTO>, so getType() keeps both type
 * arguments at runtime.
 */
package app.ui.fragment;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.fragment.ResDetailFragment;
import com.google.gson.reflect.TypeToken;

public class GiftListTypeToken extends TypeToken<DGPageableTO<GiftListTO, GiftTO>> {
    public GiftListTypeToken(ResDetailFragment fragment) {
    }
}
