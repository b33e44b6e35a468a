/*
 * Captures the generic type DGBaseTO<ActionBookTO> for Gson, despite type erasure.
 */
package app.ui;

import com.obmelin.data.api.to.ActionBookTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;

public class ActionBookTypeToken extends TypeToken<DGBaseTO<ActionBookTO>> {
}
