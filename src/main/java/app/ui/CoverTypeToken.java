package app.ui;

import com.obmelin.data.api.to.CoverTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

// Captures the generic response type for Gson.
public class CoverTypeToken extends TypeToken<DGBaseTO<CoverTO>> {
    /**
     * The router argument is unused; it only exists to capture the generic type for Gson.
     */
    public CoverTypeToken(IntentRouter router) {
    }
}
