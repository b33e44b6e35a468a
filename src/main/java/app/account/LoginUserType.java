/*
 * Carries the full generic type DGBaseTO<UserTO> at runtime so Gson can deserialize the wrapped
 * user.
 */
package app.account;

import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

public class LoginUserType extends TypeToken<DGBaseTO<UserTO>> {

    public LoginUserType(LoginController loginController) {}
}
