/*
 * Captures the generic type DGBaseTO<RegisterResultTO> so Gson can parse registration results into
 * it.
 */
package app.ui;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RegisterResultTO;
import com.google.gson.reflect.TypeToken;

public class RegisterResultTypeToken extends TypeToken<DGBaseTO<RegisterResultTO>> {
}
