package app.account;

import com.obmelin.account.ScanLoginActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for a raw DGBaseTO. The activity argument is not used.
 */
public class ScanLoginTypeToken extends TypeToken<DGBaseTO> {
  public ScanLoginTypeToken(ScanLoginActivity activity) {}
}
