/*
 * Gson type token that captures DGBaseTO<String>, keeping the generic argument at runtime for
 * deserialization.
 */
package app.ui.list;

import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class BaseStringTypeToken extends TypeToken<DGBaseTO<String>> {

    public BaseStringTypeToken(GameVideoAdapter adapter) {
    }
}
