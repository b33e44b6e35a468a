/*
 * Gson type token for DGBaseTO<UserTO>, so a registration reply parses with its typed data; the
 * constructor argument is unused.
 */
package app.account;

import com.obmelin.account.RegisterActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

public class RegisterResponseType extends TypeToken<DGBaseTO<UserTO>> {

    public RegisterResponseType(RegisterActivity registerActivity) {
    }
}
