/*
 * Gson type token for DGBaseTO<RealNameConfigTO>, the reply RealNameConfigCallback handles; the
 * activity argument is ignored.
 */
package app.account.ui;

import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;
import com.google.gson.reflect.TypeToken;

public class RealNameConfigTypeToken extends TypeToken<DGBaseTO<RealNameConfigTO>> {
    public RealNameConfigTypeToken(AccountSettingActivity activity) {
    }
}
