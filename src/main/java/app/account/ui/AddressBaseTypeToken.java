/*
 * Gson type token for DGBaseTO; AddressDeleteClickListener reads its getType() so the
 * delete-address reply can be parsed.
 */
package app.account.ui;

import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class AddressBaseTypeToken extends TypeToken<DGBaseTO> {
    public AddressBaseTypeToken(AccountAddressActivity activity) {
    }
}
