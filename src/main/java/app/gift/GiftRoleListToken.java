/*
 * Gson type token for a paged role-list response; getType() supplies the role request's parse
 * type.
 */
package app.gift;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftRoleListTO;
import com.obmelin.data.api.to.gift.GiftRoleTo;
import com.google.gson.reflect.TypeToken;

public class GiftRoleListToken extends TypeToken<DGPageableTO<GiftRoleListTO, GiftRoleTo>> {
    public GiftRoleListToken(GiftBagDialog dialog){

    }
}
