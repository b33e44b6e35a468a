/*
 * Captures the type DGBaseTO<ActionBookTO> for Gson, which erasure would otherwise lose.
 */
package app.ui;

import com.obmelin.data.api.to.ActionBookTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class ActionBookTypeToken2 extends TypeToken<DGBaseTO<ActionBookTO>> {
}
