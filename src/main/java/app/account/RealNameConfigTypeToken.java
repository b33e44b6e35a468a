/*
 * Gson type token that captures DGBaseTO<RealNameConfigTO>, so the real-name config response
 * parses with its element type.
 */
package app.account;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;
import com.google.gson.reflect.TypeToken;

public class RealNameConfigTypeToken extends TypeToken<DGBaseTO<RealNameConfigTO>> {

    public RealNameConfigTypeToken(LoginFlow loginFlow) {
    }
}
