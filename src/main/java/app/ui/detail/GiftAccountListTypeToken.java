/*
 * Gson TypeToken subclass that captures the generic type DGPageableTO<GiftAccountListTO,
 * GiftAccountTO>, so the paged gift-account response can be parsed with full generic information.
 */
package app.ui.detail;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftAccountListTO;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.obmelin.ui.widget.GiftButton;
import com.google.gson.reflect.TypeToken;

public class GiftAccountListTypeToken extends TypeToken<DGPageableTO<GiftAccountListTO, GiftAccountTO>> {


    public GiftAccountListTypeToken(GiftButton.DefaultStateClickListener giftRemindRequestCallback){

    }

}
