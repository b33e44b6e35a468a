/*
 * Gson type token describing DGBaseTO<List<AddressTO>>, the reply shape AddressListCallback casts
 * to; the activity argument is unused.
 */
package app.account.ui;

import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.AddressTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AddressListTypeToken extends TypeToken<DGBaseTO<List<AddressTO>>> {
    public AddressListTypeToken(AccountAddressActivity activity) {
    }
}
