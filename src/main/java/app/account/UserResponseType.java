/*
 * Gson TypeToken that keeps the generic type DGBaseTO<UserTO> available at runtime for
 * deserialization.
 */
package app.account;

import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

public class UserResponseType extends TypeToken<DGBaseTO<UserTO>> {

    public UserResponseType(LoginFlow loginFlow) {}
}
