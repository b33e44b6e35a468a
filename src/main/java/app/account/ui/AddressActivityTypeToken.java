/*
 * Gson type token that captures DGBaseTO as a runtime Type; the constructor ignores the activity
 * it receives.
 */
package app.account.ui;

import com.obmelin.account.center.AccountAddressActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class AddressActivityTypeToken extends TypeToken<DGBaseTO> {
    public AddressActivityTypeToken(AccountAddressActivity activity) {
    }
}
