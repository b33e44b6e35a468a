/*
 * Captures the type List<ProxyTO> for Gson, which erasure would otherwise lose.
 */
package app.ui;

import com.obmelin.data.api.to.ProxyTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ProxyListTypeToken extends TypeToken<List<ProxyTO>> {
}
