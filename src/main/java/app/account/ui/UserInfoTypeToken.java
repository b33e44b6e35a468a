/*
 * Gson type token for DGBaseTO<UserInfoTO>, the reply shape UserInfoCallback casts to; the
 * constructor ignores its activity.
 */
package app.account.ui;

import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UserInfoTO;
import com.google.gson.reflect.TypeToken;

public class UserInfoTypeToken extends TypeToken<DGBaseTO<UserInfoTO>> {
    public UserInfoTypeToken(AccountSettingActivity activity) {
    }
}
