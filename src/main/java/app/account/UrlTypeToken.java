/*
 * Gson type token for the generic DGBaseTO<UrlTO> type, which a plain Class object cannot express.
 * The activity argument is not stored.
 */
package app.account;

import com.obmelin.account.LoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UrlTO;
import com.google.gson.reflect.TypeToken;

public class UrlTypeToken extends TypeToken<DGBaseTO<UrlTO>> {
  public UrlTypeToken(LoginActivity activity) {}
}
