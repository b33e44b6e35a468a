/*
 * Captures the generic type DGBaseTO<String> so the response body can be parsed into it.
 */
package app.ui.detail;

import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class ResponseTypeToken extends TypeToken<DGBaseTO<String>> {

    public ResponseTypeToken(GameRequestDialog dialog) {
    }
}
